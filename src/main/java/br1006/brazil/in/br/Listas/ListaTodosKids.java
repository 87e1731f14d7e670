/*
 * Builds the genre cards for the kids section: one per distinct Genero in the kids table, ordered
 * alphabetically and paged. Each card takes the image of the newest kids title in that genre,
 * which adds one query per genre.
 */
package br1006.brazil.in.br.Listas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaTodosKids {
    private String Serie, imagem;

    public ListaTodosKids() {

    }

    public ListaTodosKids(String serie, String imagem) {
        this.Serie = serie;
        this.imagem = imagem;
    }

    public String getTitle() {
        return Serie;
    }

    public void setTitle(String title) {
        Serie = title;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String imageUrl) {
        imagem = imageUrl;
    }

    /**
     * The row offset is page-1, with page 0 treated as page 1, and PageSize*10 caps the rows, so
     * PageSize 1 returns at most 10 genres.
     */
    public static List<ListaTodosKids> createMovies(int page, SQLiteDatabase db, int PageSize, Context context) {
        int offset = page == 0 ? 0 : page - 1;
        String Sql = "SELECT DISTINCT Genero FROM kids ORDER by Genero ASC LIMIT " +offset+ ", "+ (PageSize * 10) +"";
        Cursor cursor = db.rawQuery(Sql, null);

        List<ListaTodosKids> MoveisLista = new ArrayList<ListaTodosKids>();

        while (cursor.moveToNext()) {
            ListaTodosKids Coluna1 = new ListaTodosKids();
            String nomeCategoria = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));

            // The newest entry, by the highest id, supplies the image. Its cursor is closed inside
            // the loop, so only one lookup cursor is open at a time.
            String UltimaImagem = "SELECT imagem FROM kids WHERE Genero = ? ORDER by id DESC LIMIT 1";
            Cursor cursor2 = db.rawQuery(UltimaImagem, new String[]{String.valueOf(nomeCategoria)});
            cursor2.moveToFirst();
            String img = cursor2.getString(cursor2.getColumnIndexOrThrow("imagem"));
            cursor2.close();

            Coluna1.imagem = img;
            Coluna1.Serie = nomeCategoria;

            MoveisLista.add(Coluna1);
        }

        cursor.close();
        return MoveisLista;
    }


}
