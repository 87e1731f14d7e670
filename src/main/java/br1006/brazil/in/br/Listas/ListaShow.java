/*
 * Plain holder of public show text fields, with no behaviour.
 */
package br1006.brazil.in.br.Listas;

public class ListaShow {
    public String nome, print, tempo, categoria, imagem;
}
