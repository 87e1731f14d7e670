/*
 * Builds the genre cards for the show section. There is one card per distinct Genero in the show
 * table, each with the image of that genre's newest show, and a "recentes" card comes first on the
 * first page. ListaPesquisarCategoriaShow treats "recentes" as its newest-first listing, so that
 * card and this list work as a pair.
 */
package br1006.brazil.in.br.Listas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br1006.brazil.in.br.R;

import java.util.ArrayList;
import java.util.List;

public class ListaShowFragmentCategorias {
    private String categoria, imagem;

    public ListaShowFragmentCategorias() {

    }

    public ListaShowFragmentCategorias(String title, String imageUrl) {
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

    public static List<ListaShowFragmentCategorias> createMovies(int page, SQLiteDatabase db, int PageSize, Context context) {
        // This subtracts 2 where the other lists subtract 1. Page 0 and page 2 give offset 0, page
        // 3 gives offset 1, and page 1 gives -1.
        int offset = page == 0 ? 0 : page - 2;
        String Sql = "SELECT DISTINCT Genero FROM `show` ORDER by Genero ASC LIMIT " +offset+ ", "+ (PageSize * 10) +"";
        Cursor cursor = db.rawQuery(Sql, null);

        List<ListaShowFragmentCategorias> MoveisLista = new ArrayList<ListaShowFragmentCategorias>();

        // The "recentes" card is added only when offset is 0, that is for page 0 or page 2. Its
        // image comes from the ImgCategoria string resource, not from the database.
        if(offset == 0) {
            ListaShowFragmentCategorias Coluna0 = new ListaShowFragmentCategorias();
            Coluna0.imagem = context.getString(R.string.ImgCategoria);
            Coluna0.categoria = "recentes";
            MoveisLista.add(Coluna0);
        }

        while (cursor.moveToNext()) {
            ListaShowFragmentCategorias Coluna1 = new ListaShowFragmentCategorias();
            String nomeCategoria = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));

            // The newest show of the genre, found by the highest id, supplies the card image, and
            // LIMIT 1 keeps just that row.
            String UltimaImagem = "SELECT imagem FROM `show` WHERE Genero = ? ORDER by id DESC LIMIT 1";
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
