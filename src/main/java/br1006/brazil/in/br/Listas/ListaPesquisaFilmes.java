/*
 * Searches films by name and returns one page of matches with name, image and id, sorted by name.
 * The text matches anywhere in NomeFilme because of the surrounding percent signs, and SQLite's
 * LIKE ignores case for ASCII letters by default. Passing adulto as S excludes the films of the
 * adult genre.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisaFilmes {

    private String Nome;
    private String imagem;
    private String id_xtream;

    public ListaPesquisaFilmes() {
    }

    public ListaPesquisaFilmes(String title, String image, String id_xtream) {
        this.Nome = title;
        this.imagem = image;
        this.id_xtream = id_xtream;
    }

    public String getTitle() {
        return Nome;
    }

    public void setTitle(String title) {
        this.Nome = title;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String image) {
        this.imagem = image;
    }

    public String getIDXtream() {
        return id_xtream;
    }

    public void setIDXtream(String id_xtream) {
        this.id_xtream = id_xtream;
    }

    public static List<ListaPesquisaFilmes> createMovies(int pos, SQLiteDatabase database, int pages, String texto, String adulto) {
        // The offset is pos minus one, or zero for pos 0, and the row count is pages times ten, so
        // pos 11 with pages 1 reads matches 11 to 20. adulto must not be null.
        Cursor cursor = database.rawQuery("SELECT NomeFilme, imagem, id_xtream FROM filmes WHERE NomeFilme LIKE ?" + (adulto.equals("S") ? " AND Genero != 'Filme: Adulto' " : " ") + "ORDER by NomeFilme ASC LIMIT " + ( pos == 0 ? 0 : pos-1) + ", " + pages*10, new String[]{"%" + texto + "%"});
        List<ListaPesquisaFilmes> clist = new ArrayList<>();

        while(cursor.moveToNext()) {
            ListaPesquisaFilmes clt = new ListaPesquisaFilmes();

            // Columns are looked up by name, so a missing column throws instead of reading the
            // wrong index.
            String nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));


            clt.Nome = nome;
            clt.imagem = imagem;
            clt.id_xtream = id_xtream;

            clist.add(clt);
        }

        cursor.close();
        return clist;
    }

}
