/*
 * Holds a series' detail fields as public strings with no behaviour; callers fill and read them
 * directly.
 */
package br1006.brazil.in.br.Listas;

public class ListaInfoSeries {

    public String trailer;
    public String titulo_original;
    public String anolancamento;
    public String direcao;
    public String Sinopse;
    public String Nacionalidade;
    public String Emissora;

}
