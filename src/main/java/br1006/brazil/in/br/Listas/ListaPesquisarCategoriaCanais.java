/*
 * Searches the channels of one category by name and returns one page of matches with name, image
 * and id, sorted by name. The category is compared exactly and bound as a parameter. The text
 * matches anywhere in the name because of the surrounding percent signs. No adult filter is
 * applied beyond the category itself.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisarCategoriaCanais {

    private String Nome;
    private String imagem;
    private String id_xtream;

    public ListaPesquisarCategoriaCanais() {
    }

    public ListaPesquisarCategoriaCanais(String title, String image, String id_xtream) {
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

    // Retorna o id_xtream
    public String getIDVod() {
        return id_xtream;
    }

    public void setIDVod(String id_xtream  ) {
        this.id_xtream = id_xtream;
    }

    public static List<ListaPesquisarCategoriaCanais> createMovies(int pos, SQLiteDatabase database, int pages, String categoria, String texto) {
        // The offset is pos minus one, or zero for pos 0, so pos 11 starts at the eleventh match,
        // and pages times ten caps the rows. String.valueOf turns a null category into the text
        // null.
        Cursor cursor = database.rawQuery("SELECT id_xtream, imagem, nome FROM canal WHERE categoria = ? AND nome LIKE ? ORDER by nome ASC LIMIT " + ( pos == 0 ? 0 : pos-1) + ", " + pages*10, new String[]{String.valueOf(categoria), "%" + texto + "%"});
        List<ListaPesquisarCategoriaCanais> clist = new ArrayList<>();
        while(cursor.moveToNext()) {
            ListaPesquisarCategoriaCanais clte = new ListaPesquisarCategoriaCanais();

            String nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            // The id column is held in id_xtream and is read back through getIDVod.
            String id_vod = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));


            clte.Nome = nome;
            clte.imagem = imagem;
            clte.id_xtream = id_vod;
            clist.add(clte);
        }
        cursor.close();

        return clist;
    }

}
