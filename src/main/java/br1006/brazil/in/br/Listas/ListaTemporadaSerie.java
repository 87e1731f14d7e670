/*
 * Lists the series of one genre, optionally filtered by a name search, in alphabetical pages, as
 * name, image and id_xtream items. Genero is matched exactly against the same column whose
 * distinct values ListaTodasSeries turns into cards.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaTemporadaSerie {
    private String NomeSerie, imagem, IDVod;

    public ListaTemporadaSerie() {

    }

    public ListaTemporadaSerie(String nomeSerie, String imagem, String IDVod) {
        this.NomeSerie = nomeSerie;
        this.imagem = imagem;
        this.IDVod = IDVod;
    }

    public String getTitle() {
        return NomeSerie;
    }

    public void setTitle(String title) {
        NomeSerie = title;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String imageUrl) {
        imagem = imageUrl;
    }

    public String getIDVod() { return IDVod; }

    public void setIDVod(String IDVod) { this.IDVod = IDVod; }

    /**
     * Rows are read from offset page-1, up to TamanhoBusca*10 of them. For example, page 2 with
     * TamanhoBusca 3 skips 1 row and reads up to 30, and page 0 behaves like page 1.
     */
    public static List<ListaTemporadaSerie> createMovies(int page, String Genero, String Busca, SQLiteDatabase db, int TamanhoBusca) {
        int offset = page == 0 ? 0 : page - 1;
        // The LIKE clause appears only when Busca is non-null, and the argument array below has
        // two or one entries to match. A Busca of "lost" binds "%lost%", which matches the text
        // anywhere in NomeSerie.
        String nomebusca = Busca != null ? " AND NomeSerie LIKE ?" : "";
        String Sql = "SELECT NomeSerie, imagem, id_xtream FROM series WHERE Genero = ?"+ nomebusca +" ORDER by NomeSerie ASC LIMIT " +offset+ ", "+ (TamanhoBusca * 10) +"";
        String[] Argumentos = Busca != null
                ? new String[]{String.valueOf(Genero), "%"+ Busca +"%"}
                : new String[]{String.valueOf(Genero)};
        Cursor cursor = db.rawQuery(Sql, Argumentos);

        List<ListaTemporadaSerie> MoveisLista = new ArrayList<ListaTemporadaSerie>();

        while (cursor.moveToNext()) {
            ListaTemporadaSerie Coluna1 = new ListaTemporadaSerie();
            String img = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String nomeCategoria = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
            String IDVod = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

            Coluna1.imagem = img;
            Coluna1.NomeSerie = nomeCategoria;
            Coluna1.IDVod = IDVod;

            MoveisLista.add(Coluna1);
        }
        cursor.close();

        return MoveisLista;
    }

}
