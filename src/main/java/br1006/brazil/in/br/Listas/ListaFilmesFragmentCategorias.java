/*
 * Builds one page of film category tiles: on the first page three fixed tiles come first, then the
 * distinct genres of the films table in alphabetical order, each with an image. The adult genre
 * takes its image from the string resources, and every other genre takes the image of its film
 * with the highest id. Passing adulto as S removes the adult genre from the query.
 */
package br1006.brazil.in.br.Listas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br1006.brazil.in.br.R;

import java.util.ArrayList;
import java.util.List;

public class ListaFilmesFragmentCategorias {

    private String categoria;
    private String imagem;

    public ListaFilmesFragmentCategorias() {
    }

    public ListaFilmesFragmentCategorias(String title, String image) {
        this.categoria = title;
        this.imagem = image;
    }

    public String getTitle() {
        return categoria;
    }

    public void setTitle(String title) {
        this.categoria = title;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String image) {
        this.imagem = image;
    }

    public static List<ListaFilmesFragmentCategorias> createMovies(int pos, SQLiteDatabase database, int pages, Context context, String adulto) {
        // pos is the row count with the loading footer: the offset skips the three fixed tiles and
        // the footer, so pos 14 gives offset 10 and pos 0 stays 0.
        pos = ( pos == 0 ? 0 : pos-4);


        // Up to pages times ten rows come back, so pages 2 asks for twenty genres. adulto must not
        // be null, since equals is called on it.
        Cursor cursor = database.rawQuery(new String(
                "SELECT DISTINCT Genero FROM filmes"
                +   (adulto.equals("S") ? " WHERE Genero != 'Filme: Adulto' " : " ")
                +   "ORDER by Genero ASC LIMIT " + pos + ", " + pages*10), null);

        String imagem = null;
        List<ListaFilmesFragmentCategorias> clist = new ArrayList<>();

        // Na primeira página vêm antes as categorias fixas
        if(pos == 0) {
            ListaFilmesFragmentCategorias clte = new ListaFilmesFragmentCategorias();
            clte.imagem = context.getString(R.string.ImgCategoria);
            clte.categoria = "2019";
            clist.add(clte);

            ListaFilmesFragmentCategorias cltea = new ListaFilmesFragmentCategorias();
            cltea.imagem = context.getString(R.string.ImgCategoria);
            cltea.categoria = "2018";
            clist.add(cltea);

            ListaFilmesFragmentCategorias clted = new ListaFilmesFragmentCategorias();
            clted.imagem = context.getString(R.string.ImgCategoria);
            clted.categoria = "recentes";
            clist.add(clted);
        }

        while(cursor.moveToNext()) {
            ListaFilmesFragmentCategorias clt = new ListaFilmesFragmentCategorias();

            String genero = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));
            // This branch is reached only when adulto is not S, because otherwise the query leaves
            // the adult genre out.
            if(genero.equals("Filme: Adulto")) {
                imagem = context.getString(R.string.ImagemCategoriaFilmeAdulto);
            } else {
                // The genre was just read from this table, so this lookup has a row to read, and
                // id DESC LIMIT 1 picks the image of the newest film.
                Cursor cursorimagem = database.rawQuery("SELECT imagem FROM filmes WHERE Genero = ? ORDER by id DESC LIMIT 1", new String[]{genero});
                cursorimagem.moveToFirst();
                imagem = cursorimagem.getString(cursorimagem.getColumnIndexOrThrow("imagem"));
                cursorimagem.close();
            }


            clt.imagem = imagem;
            clt.categoria = genero;

            clist.add(clt);
        }

        cursor.close();
        return clist;
    }
}
