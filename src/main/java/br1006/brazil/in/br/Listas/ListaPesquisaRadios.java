/*
 * Searches every radio by name, with no category or adult filter, and returns one page of matches
 * with name, image and id in name order. The text is wrapped in percent signs, so it matches
 * anywhere in the name, and an empty text matches each radio that has a name.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisaRadios {

    private String Nome;
    private String imagem;
    private String id_xtream;

    public ListaPesquisaRadios() {
    }

    public ListaPesquisaRadios(String title, String image, String id_xtream) {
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

    public static List<ListaPesquisaRadios> createMovies(int pos, SQLiteDatabase database, int pages, String texto) {
        // The offset is pos minus one, or zero for pos 0, so pos 11 starts at the eleventh match.
        // Pages times ten sets the row count, and pages 0 yields an empty list.
        Cursor cursor = database.rawQuery("SELECT nome, imagem, id_xtream FROM radio WHERE nome LIKE ? ORDER by nome ASC LIMIT " + ( pos == 0 ? 0 : pos-1) + ", " + pages*10, new String[]{"%" + texto + "%"});
        List<ListaPesquisaRadios> clist = new ArrayList<>();

        while(cursor.moveToNext()) {
            ListaPesquisaRadios clt = new ListaPesquisaRadios();

            String nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            // The id is stored in id_xtream and returned by getIDXtream.
            String id_vod = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));


            clt.Nome = nome;
            clt.imagem = imagem;
            clt.id_xtream = id_vod;

            clist.add(clt);
        }

        cursor.close();
        return clist;
    }

}
