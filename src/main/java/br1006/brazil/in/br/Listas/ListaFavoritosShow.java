/*
 * Pages through the favourites whose type is W, newest id first, and builds one entry per
 * favourite from the matching row of the show table: its title, its image and the shared id. Each
 * page costs one query on favoritos plus one lookup per favourite. A page holds at most ten
 * entries, and fewer when some favourites have no show row.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaFavoritosShow {

    private String nome;
    private String imagem;
    private String id_xtream;

    public ListaFavoritosShow() {
    }

    public ListaFavoritosShow(String title, String image, String  id_xtream) {
        this.nome = title;
        this.imagem = image;
        this.id_xtream = id_xtream;
    }

    public String getTitle() {
        return nome;
    }

    public void setTitle(String title) {
        this.nome = title;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String image) {
        this.imagem = image;
    }

    public String getid_xtream() {
        return id_xtream;
    }

    public void setid_xtream(String id_xtream) {
        this.id_xtream = id_xtream;
    }

    public static List<ListaFavoritosShow> createMovies(int pos, SQLiteDatabase database) {
        // The offset is pos minus one, or zero when pos is zero, so pos 11 starts at the eleventh
        // favourite, while pos 0 and pos 1 both start at the first. The page size is fixed at ten
        // rows.
        Cursor cursor = database.rawQuery("SELECT id_xtream FROM favoritos WHERE tipo = 'W' ORDER by id DESC LIMIT " + ( pos == 0 ? 0 : pos-1) + ", 10", null);
        List<ListaFavoritosShow> clist = new ArrayList<>();

        String imagem, nomeshow, id_series;
        while(cursor.moveToNext()) {
            ListaFavoritosShow clte = new ListaFavoritosShow();

            id_series = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

            // Favorites with no show row are skipped, and only the first match is read.
            Cursor cursorshow = database.rawQuery("SELECT imagem, NomeShow FROM `show` WHERE id_xtream = ?", new String[]{String.valueOf(id_series)});
            if (!cursorshow.moveToFirst()) {
                cursorshow.close();
                continue;
            }

            imagem = cursorshow.getString(cursorshow.getColumnIndexOrThrow("imagem"));
            nomeshow = cursorshow.getString(cursorshow.getColumnIndexOrThrow("NomeShow"));
            cursorshow.close();


            // Fields are set directly, and the entry is added only after both lookups have
            // returned a row.
            clte.id_xtream = id_series;
            clte.nome = nomeshow;
            clte.imagem = imagem;
            clist.add(clte);



        }

        cursor.close();
        return clist;
    }

}
