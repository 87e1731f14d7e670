/*
 * Holds a channel category name and an image string, and builds pages of them from the canal table
 * of an SQLite database. createMovies lists distinct categories in ascending order. It then runs a
 * second query per category to take the image from that category's row with the highest id, and
 * closes both cursors before returning.
 */
package br1006.brazil.in.br.Listas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaCanaisFragmentCategorias {

    private String categoria;
    private String imagem;

    public ListaCanaisFragmentCategorias() {

    }

    public ListaCanaisFragmentCategorias(String categoria, String imagem) {
        this.categoria = categoria;
        this.imagem = imagem;
    }

    public String getTitle() {
        return categoria;
    }

    public void setTitle(String categoria) {
        this.categoria = categoria;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String drawableResId) {
        this.imagem = drawableResId;
    }

    public static List<ListaCanaisFragmentCategorias> createMovies(int page, SQLiteDatabase db, int Total, Context context, String verTodosCanais){

        // Page 0 and page 1 both give offset 0; page 3 with Total 2 gives LIMIT 2, 20, skipping 2
        // rows and returning up to 20.
        int coluna = page == 0 ? 0 : (page - 1);

        // When verTodosCanais equals "S", rows whose categoria is 'Adultos' are left out of the
        // category list.
        Cursor cursor = db.rawQuery("SELECT DISTINCT categoria FROM canal" + ((verTodosCanais.equals("S")) ? (" WHERE categoria != 'Adultos' ") : (" ")) + "ORDER by categoria ASC LIMIT "+ coluna + ", " + Total * 10, null);
        List <ListaCanaisFragmentCategorias> all = new ArrayList<>();

        while(cursor.moveToNext()){
            ListaCanaisFragmentCategorias listaCanais = new ListaCanaisFragmentCategorias();
            String categoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));
            // The category goes in through a ? argument; ORDER by id DESC LIMIT 1 keeps only the
            // image of the newest row in it.
            Cursor cursor2 = db.rawQuery("SELECT imagem FROM canal WHERE categoria = ? ORDER by id DESC LIMIT 1", new String[]{String.valueOf(categoria)});
            cursor2.moveToFirst();
            listaCanais.imagem = cursor2.getString(cursor2.getColumnIndexOrThrow("imagem"));
            cursor2.close();
            listaCanais.categoria = categoria;

            all.add(listaCanais);
        }
        cursor.close();
        return all;
    }
}
