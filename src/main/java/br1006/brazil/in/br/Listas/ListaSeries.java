/*
 * Plain holder of public series text fields, with no behaviour.
 */
package br1006.brazil.in.br.Listas;

public class ListaSeries {
    public String NomeSerie, tempo, imagem, print, Genero;
}
