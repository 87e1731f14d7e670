/*
 * Searches kids genres whose name contains the text and returns one page of distinct genres in
 * alphabetical order. Each genre becomes an entry whose title is the genre. Its image comes from
 * the kids row with the highest id in that genre, so a page costs one extra query per genre.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisaKids {

    private String Serie;
    private String imagem;

    public ListaPesquisaKids() {
    }

    public ListaPesquisaKids(String title, String image) {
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

    public static List<ListaPesquisaKids> createMovies(int pos, SQLiteDatabase database, int pages, String texto) {
        // Pos 11 gives offset 10, and pos 0 or 1 gives offset 0. Pages times ten caps how many
        // distinct genres come back.
        Cursor cursor = database.rawQuery("SELECT DISTINCT Genero FROM kids WHERE Genero LIKE ? ORDER by Genero ASC LIMIT " + ( pos == 0 ? 0 : pos-1) + ", " + pages*10, new String[]{"%" + texto + "%"});
        List<ListaPesquisaKids> clist = new ArrayList<>();
        String imagem = null;

        while(cursor.moveToNext()) {
            ListaPesquisaKids clt = new ListaPesquisaKids();

            String serie = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));

            // The genre matched the LIKE above, so this lookup finds at least one row with that
            // genre.
            Cursor cursorimagem = database.rawQuery("SELECT imagem FROM kids WHERE Genero = ? ORDER by id DESC LIMIT 1", new String[]{String.valueOf(serie)});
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
