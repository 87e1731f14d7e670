/*
 * Builds a list of favourite movies from a local SQLite database. createMovies reads up to 10 ids
 * of type F from favoritos, highest id first. It fetches each id's imagem and NomeFilme from
 * filmes into a new instance. Ids without a movie row, or in the 'Filme: Adulto' genre while the
 * filter is on, are skipped, so the list may hold fewer than 10 entries.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaFavoritosFilmes {
    private String nome;
    private String imagem;
    private String id_xtream;

     public ListaFavoritosFilmes(String nome, String image, String id_xtream) {
        this.nome = nome;
        this.imagem = image;
        this.id_xtream = id_xtream;
    }

    public ListaFavoritosFilmes(){}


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
     * Calling equals on adulto means a null value throws NullPointerException. Only "S" enables
     * the genre exclusion.
     */
    public static List<ListaFavoritosFilmes> createMovies(int page, SQLiteDatabase db, String adulto)
    {
        int valor;
        // page maps to an offset of page minus one, with 0 for page 0. Page 3 skips two favourites
        // and returns rows 3 to 12.
        if (page == 0) {
            valor = 0;
        } else {
            valor = (page - 1);
        }

        String naoAdulto = "";
        if(adulto.equals("S"))
            naoAdulto = " AND Genero != 'Filme: Adulto'";

        StringBuilder sb1 = new StringBuilder();
        sb1.append("SELECT id_xtream FROM favoritos WHERE tipo = 'F' ORDER by id DESC LIMIT " + valor + ", 10");
        Cursor ci1 = db.rawQuery(sb1.toString(), null);
        List<ListaFavoritosFilmes> l1 = new ArrayList<>();
        String id_xtream, nome;
        String imagem;

        while (ci1.moveToNext()) {
            id_xtream = ci1.getString(ci1.getColumnIndexOrThrow("id_xtream"));
            ListaFavoritosFilmes lista = new ListaFavoritosFilmes();

            StringBuilder sb2 = new StringBuilder();
            // The adult clause is appended to this lookup, so an excluded movie still counts
            // toward the 10 favourites fetched.
            sb2.append("SELECT imagem, NomeFilme FROM filmes WHERE id_xtream = ?"+naoAdulto);
            Cursor ci2 = db.rawQuery(sb2.toString(), new String[]{id_xtream});

            // No row means the favourite id has no movie, or the movie was excluded, and nothing
            // is added. Otherwise, the first row is used.
            if(ci2.getCount() > 0) {
                ci2.moveToFirst();
                imagem = ci2.getString(ci2.getColumnIndexOrThrow("imagem"));
                nome = ci2.getString(ci2.getColumnIndexOrThrow("NomeFilme"));

                lista.setid_xtream(id_xtream);
                lista.setTitle(nome);
                lista.setImage(imagem);
                l1.add(lista);
            }
            // The lookup cursor is closed every iteration, independent of whether a row was found.
            ci2.close();
        }
        ci1.close();
        return l1;
    }
}
