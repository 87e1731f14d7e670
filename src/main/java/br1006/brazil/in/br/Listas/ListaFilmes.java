/*
 * Holds one film's details as public strings, from name and image to synopsis, genre and trailer,
 * with no behaviour.
 */
package br1006.brazil.in.br.Listas;

public class ListaFilmes {

    public String NomeFilme;
    public String imagem;
    public String titulo_original;
    public String anolancamento;
    public String tempo;
    public String direcao;
    public String print;
    public String Sinopse;
    public String Nacionalidade;
    public String Genero;
    public String trailer;

}
