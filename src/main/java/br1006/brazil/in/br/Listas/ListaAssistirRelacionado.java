/*
 * Plain holder with public id_xtream, imagem and Nome string fields.
 */
package br1006.brazil.in.br.Listas;

public class ListaAssistirRelacionado {
    public String id_xtream;
    public String imagem;
    public String Nome;

    public ListaAssistirRelacionado() {

    }
}
