/*
 * Builds a list of favourite series from a local SQLite database. createMovies reads up to 10 ids
 * of type S from favoritos, ordered by descending id. For each id, it copies imagem and NomeSerie
 * from series, together with the id, into a new instance. No adult filter is used. Favourites with
 * no matching series row are dropped, leaving fewer than 10 entries.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaFavoritosSeries {
    private String nome;
    private String imagem;
    private String id_xtream;

     public ListaFavoritosSeries(String nome, String image, String id_xtream) {
        this.nome = nome;
        this.imagem = image;
        this.id_xtream = id_xtream;
    }

    public ListaFavoritosSeries(){}


    public String getTitle() {
        return nome;
    }

    public void setTitle(String title) {
        this.nome = title;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String Image) {
        this.imagem = Image;
    }


    public String getid_xtream() {
        return id_xtream;
    }

    public void setid_xtream(String id_xtream) {
        this.id_xtream = id_xtream;
    }

    /**
     * The result preserves favourites order. If nothing is stored, it is an empty list rather than
     * null.
     */
    public static List<ListaFavoritosSeries> createMovies(int page, SQLiteDatabase db)
    {
        int valor;
        // page becomes a row offset of page minus one, with 0 for page 0. Page 3 skips two rows
        // and yields favourites 3 to 12.
        if (page == 0) {
            valor = 0;
        } else {
            valor = (page - 1);
        }
        StringBuilder sb1 = new StringBuilder();
        // LIMIT offset, 10 returns at most 10 ids. Ordering by id descending puts the largest id
        // first.
        sb1.append("SELECT id_xtream FROM favoritos WHERE tipo = 'S' ORDER by id DESC LIMIT " + valor + ", 10");
        Cursor ci1 = db.rawQuery(sb1.toString(), null);
        List<ListaFavoritosSeries> l1 = new ArrayList<>();
        String id_xtream, nome;
        String imagem;

        while (ci1.moveToNext()) {
            id_xtream = ci1.getString(ci1.getColumnIndexOrThrow("id_xtream"));
            ListaFavoritosSeries lista = new ListaFavoritosSeries();

            StringBuilder sb2 = new StringBuilder();
            sb2.append("SELECT imagem, NomeSerie FROM series WHERE id_xtream = ?");
            Cursor ci2 = db.rawQuery(sb2.toString(), new String[]{id_xtream});

            // Zero rows means the series is absent, and the id is skipped. Otherwise, only the
            // first row is copied, and getColumnIndexOrThrow throws on a missing column.
            if(ci2.getCount() > 0) {
                ci2.moveToFirst();
                imagem = ci2.getString(ci2.getColumnIndexOrThrow("imagem"));
                nome = ci2.getString(ci2.getColumnIndexOrThrow("NomeSerie"));

                lista.setid_xtream(id_xtream);
                lista.setTitle(nome);
                lista.setImage(imagem);
                l1.add(lista);
            }
            // Each lookup cursor is closed before the next id is read.
            ci2.close();
        }
        ci1.close();
        return l1;
    }
}
