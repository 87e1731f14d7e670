/*
 * Searches the channel table by name and returns one page of matches, each with its name, image
 * and id, sorted by name. The search text is wrapped in percent signs, so it matches anywhere in
 * the name, and an empty text matches every channel that has a name. Passing adulto as S also
 * drops the channels in the adult category.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisaCanais {

    private String Nome;
    private String imagem;
    private String id_xtream;

    public ListaPesquisaCanais() {
    }

    public ListaPesquisaCanais(String title, String image, String id_xtream) {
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

    public static List<ListaPesquisaCanais> createMovies(int pos, SQLiteDatabase database, int pages, String texto, String adulto) {
        // The offset is pos minus one, or zero for pos 0, so pos 21 starts at the twenty-first
        // match. Pages times ten caps the rows, so pages 0 returns an empty list. adulto must not
        // be null.
        Cursor cursor = database.rawQuery("SELECT nome, imagem, id_xtream FROM canal WHERE nome LIKE ?" + (adulto.equals("S") ? " AND categoria != 'Adultos' " : " ") + "ORDER by nome ASC LIMIT " + ( pos == 0 ? 0 : pos-1) + ", " + pages*10, new String[]{"%" + texto + "%"});
        List<ListaPesquisaCanais> clist = new ArrayList<>();

        while(cursor.moveToNext()) {
            ListaPesquisaCanais clt = new ListaPesquisaCanais();

            String nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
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
