/*
 * Plain holder with public image and categoria string fields.
 */
package br1006.brazil.in.br.Listas;

public class ListaCategoriaFilmes {

    public String image;
    public String categoria;

    public ListaCategoriaFilmes() {

    }

}
