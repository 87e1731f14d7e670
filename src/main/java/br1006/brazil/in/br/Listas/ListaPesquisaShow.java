/*
 * Searches the show table by name and returns one page of matches, each with name, image and id,
 * sorted by name. No adult filter is applied. The text is wrapped in percent signs, so it matches
 * anywhere in NomeShow, and an empty text matches every show that has a name.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisaShow {

    private String Nome;
    private String imagem;
    private String id_xtream;

    public ListaPesquisaShow() {
    }

    public ListaPesquisaShow(String title, String image, String id_xtream) {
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

    public static List<ListaPesquisaShow> createMovies(int pos, SQLiteDatabase database, int pages, String texto) {
        // Pos 11 gives offset 10, and pos 0 or 1 gives offset 0. Pages 1 asks for up to ten rows
        // and pages 0 for none.
        Cursor cursor = database.rawQuery("SELECT NomeShow, imagem, id_xtream FROM `show` WHERE NomeShow LIKE ? ORDER by NomeShow ASC LIMIT " + ( pos == 0 ? 0 : pos-1) + ", " + pages*10, new String[]{"%" + texto + "%"});
        List<ListaPesquisaShow> clist = new ArrayList<>();

        while(cursor.moveToNext()) {
            ListaPesquisaShow clt = new ListaPesquisaShow();

            // This id is the value that the favourites list binds when it looks up a show by
            // id_xtream.
            String nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeShow"));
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
