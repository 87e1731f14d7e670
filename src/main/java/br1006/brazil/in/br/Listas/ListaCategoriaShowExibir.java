/*
 * Holds a show's name, image and id_xtream, and builds pages of them from the show table, newest
 * id first. createMovies returns every show when the filter is "recentes" and otherwise only rows
 * whose Genero equals the filter. It copies each row into a new object and closes the cursor
 * before returning.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaCategoriaShowExibir {

    private String imagem;
    private String NomeFilme;
    private String id_xtream;

    public ListaCategoriaShowExibir() {

    }

    public ListaCategoriaShowExibir(String NomeFilme, String imagem, String id_xtream) {
        this.NomeFilme = NomeFilme;
        this.imagem = imagem;
        this.id_xtream = id_xtream;
    }

    public String getTitle() {
        return NomeFilme;
    }

    public void setTitle(String NomeFilme) {
        this.NomeFilme = NomeFilme;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String drawableResId) {
        this.imagem = drawableResId;
    }

    public String getIDVod() {
        return id_xtream;
    }

    public void setIDVod(String id_xtream) {
        this.id_xtream = id_xtream;
    }

    public static List<ListaCategoriaShowExibir> createMovies(int page, String filtro, SQLiteDatabase db, int Total){
        // Page 0 and page 1 both give offset 0; page 6 with Total 1 gives LIMIT 5, 10.
        int coluna = page == 0 ? 0 : (page - 1);

        // The table name is quoted with backticks, which SQLite accepts for identifiers. Only the
        // genre query has a ? placeholder, so only that query receives the filter as an argument.
        Cursor cursor = ("recentes".equals(filtro) ? db.rawQuery("SELECT NomeShow, imagem, id_xtream FROM `show` ORDER by id DESC LIMIT " + coluna + ", " + Total * 10, null) : db.rawQuery("SELECT NomeShow, imagem, id_xtream FROM `show` WHERE Genero = ? ORDER by id DESC LIMIT " + coluna + ", " + Total * 10, new String[]{String.valueOf(filtro)}));

        List <ListaCategoriaShowExibir> all = new ArrayList<>();

        while(cursor.moveToNext()){
            ListaCategoriaShowExibir listaCanais = new ListaCategoriaShowExibir();
            // The NomeShow column is stored in the NomeFilme field, so getTitle returns the show
            // name.
            String nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeShow"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
            listaCanais.NomeFilme = nome;
            listaCanais.imagem = imagem;
            listaCanais.id_xtream = id_xtream;

            all.add(listaCanais);
        }
        cursor.close();
        return all;
    }
}
