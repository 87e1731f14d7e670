/*
 * Builds one card per distinct Genero in the series table, ordered alphabetically and paged, each
 * using the image of the newest series in that genre. Each genre costs one extra query, so a page
 * of n genres runs n+1 queries.
 */
package br1006.brazil.in.br.Listas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaTodasSeries {
    private String Serie, imagem;

    public ListaTodasSeries() {

    }

    public ListaTodasSeries(String serie, String imagem) {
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
     * Page 0 and page 1 both start at row 0, and PageSize 2 allows up to 20 genres. No "recentes"
     * card is added here, unlike the show genre list.
     */
    public static List<ListaTodasSeries> createMovies(int page, SQLiteDatabase db, int PageSize, Context context) {
        int offset = page == 0 ? 0 : page - 1;
        String Sql = "SELECT DISTINCT Genero FROM series ORDER by Genero ASC LIMIT " +offset+ ", "+ (PageSize * 10) +"";
        Cursor cursor = db.rawQuery(Sql, null);

        List<ListaTodasSeries> MoveisLista = new ArrayList<ListaTodasSeries>();

        while (cursor.moveToNext()) {
            ListaTodasSeries Coluna1 = new ListaTodasSeries();
            String nomeCategoria = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));

            // The highest id counts as newest, and LIMIT 1 keeps only its image. The cursor is
            // closed before the next genre is read.
            String UltimaImagem = "SELECT imagem FROM series WHERE Genero = ? ORDER by id DESC LIMIT 1";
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
