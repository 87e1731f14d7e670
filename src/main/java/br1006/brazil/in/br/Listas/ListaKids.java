/*
 * Plain holder of public string fields for one kids entry, with no behaviour.
 */
package br1006.brazil.in.br.Listas;

public class ListaKids {

    public String NomeKids;
    public String imagem;
    public String tempo;
    public String print;
    public String Genero;


}
