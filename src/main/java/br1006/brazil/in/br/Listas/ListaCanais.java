/*
 * Plain holder with public nome, imagem, epg and categoria string fields.
 */
package br1006.brazil.in.br.Listas;

public class ListaCanais {
    public String nome;
    public String imagem;
    public String epg;
    public String categoria;

    public ListaCanais() {

    }

}
