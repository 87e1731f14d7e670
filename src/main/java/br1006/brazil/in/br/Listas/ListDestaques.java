/*
 * Plain holder with public idVod and image string fields, no behaviour.
 */
package br1006.brazil.in.br.Listas;

public class ListDestaques {

    public String idVod;
    public String image;

    public ListDestaques() {
    }

}
