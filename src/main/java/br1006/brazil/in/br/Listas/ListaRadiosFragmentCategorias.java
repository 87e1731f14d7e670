/*
 * Builds one card per distinct radio category, page by page, and gives each card the image of the
 * newest radio in that category. createMovies runs one query for the category names and then one
 * query per name for its image, so a page of n categories costs n+1 queries.
 */
package br1006.brazil.in.br.Listas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaRadiosFragmentCategorias {
    private String categoria, imagem;

    public ListaRadiosFragmentCategorias() {

    }

    public ListaRadiosFragmentCategorias(String title, String imageUrl) {
        this.categoria = title;
        this.imagem = imageUrl;
    }

    public String getTitle() {
        return categoria;
    }

    public void setTitle(String title) {
        categoria = title;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String imageUrl) {
        imagem = imageUrl;
    }

    /**
     * Page 0 and page 1 both start at row 0, and PageSize 2 allows up to 20 categories, sorted
     * alphabetically.
     */
    public static List<ListaRadiosFragmentCategorias> createMovies(int page, SQLiteDatabase db, int PageSize, Context context) {
        int offset = page == 0 ? 0 : page - 1;
        String Sql = "SELECT DISTINCT categoria FROM radio ORDER by categoria ASC LIMIT " +offset+ ", "+ (PageSize * 10) +"";
        Cursor cursor = db.rawQuery(Sql, null);

        List<ListaRadiosFragmentCategorias> MoveisLista = new ArrayList<ListaRadiosFragmentCategorias>();

        while (cursor.moveToNext()) {
            ListaRadiosFragmentCategorias Coluna1 = new ListaRadiosFragmentCategorias();
            String nomeCategoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));

            // The highest id counts as newest, and LIMIT 1 keeps only that row's image. The lookup
            // cursor is closed before the next category, so at most one opens alongside the outer
            // cursor.
            String UltimaImagem = "SELECT imagem FROM radio WHERE categoria = ? ORDER by id DESC LIMIT 1";
            Cursor cursor2 = db.rawQuery(UltimaImagem, new String[]{String.valueOf(nomeCategoria)});
            cursor2.moveToFirst();
            String img = cursor2.getString(cursor2.getColumnIndexOrThrow("imagem"));
            cursor2.close();

            Coluna1.imagem = img;
            Coluna1.categoria = nomeCategoria;

            MoveisLista.add(Coluna1);
        }
        cursor.close();

        return MoveisLista;
    }


}
