/*
 * Searches series genres whose name contains the text and returns one page of distinct genres in
 * alphabetical order. Each entry's title is the genre. Its image is taken from the series row with
 * the highest id in that genre, fetched with one extra query per genre.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisaSerie {

    private String Serie;
    private String imagem;

    public ListaPesquisaSerie() {
    }

    public ListaPesquisaSerie(String title, String image) {
        this.Serie = title;
        this.imagem = image;
    }

    public String getTitle() {
        return Serie;
    }

    public void setTitle(String title) {
        this.Serie = title;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String image) {
        this.imagem = image;
    }

    public static List<ListaPesquisaSerie> createMovies(int pos, SQLiteDatabase database, int pages, String texto) {
        // The offset is pos minus one, or zero for pos 0, and pages times ten caps the distinct
        // genres, so pos 21 with pages 2 reads genres 21 to 40.
        Cursor cursor = database.rawQuery("SELECT DISTINCT Genero FROM series WHERE Genero LIKE ? ORDER by Genero ASC LIMIT " + ( pos == 0 ? 0 : pos-1) + ", " + pages*10, new String[]{"%" + texto + "%"});
        List<ListaPesquisaSerie> clist = new ArrayList<>();
        String imagem = null;

        while(cursor.moveToNext()) {
            ListaPesquisaSerie clt = new ListaPesquisaSerie();

            String serie = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));

            // The genre came from this table and matched the LIKE, so the lookup finds a row to
            // read.
            Cursor cursorimagem = database.rawQuery("SELECT imagem FROM series WHERE Genero = ? ORDER by id DESC LIMIT 1", new String[]{String.valueOf(serie)});
            cursorimagem.moveToFirst();
            imagem = cursorimagem.getString(cursorimagem.getColumnIndexOrThrow("imagem"));
            cursorimagem.close();


            clt.imagem = imagem;
            clt.Serie = serie;

            clist.add(clt);
        }

        cursor.close();
        return clist;
    }

}
