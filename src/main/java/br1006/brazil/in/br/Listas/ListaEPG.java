/*
 * Plain holder with three public string fields that callers set directly.
 */
package br1006.brazil.in.br.Listas;

public class ListaEPG {
    public String Titulo, DiaNumero, MesNumero;

    public ListaEPG(){}
}
