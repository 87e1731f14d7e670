/*
 * Holds a film's name, image and id_xtream, and builds pages of them from the filmes table, newest
 * id first. createMovies chooses one of four queries from the filter: release year 2018, release
 * year 2019, every film for "recentes", or otherwise a Genero match bound as an argument. The
 * optional adult exclusion and the LIMIT clause are added to whichever query is chosen. Each row
 * becomes a new object, and the cursor is closed before returning.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaCategoriaFilmesExibir {

    private String imagem;
    private String NomeFilme;
    private String id_xtream;

    public ListaCategoriaFilmesExibir() {

    }

    public ListaCategoriaFilmesExibir(String NomeFilme, String imagem, String id_xtream) {
        this.NomeFilme = NomeFilme;
        this.imagem = imagem;
        this.id_xtream = id_xtream;
    }

    public String getTitle() {
        return NomeFilme;
    }

    public void setTitle(String NomeFilme) {
        this.NomeFilme = NomeFilme;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String drawableResId) {
        this.imagem = drawableResId;
    }

    public String getIDVod() {
        return id_xtream;
    }

    public void setIDVod(String id_xtream) {
        this.id_xtream = id_xtream;
    }

    public static List<ListaCategoriaFilmesExibir> createMovies(int page, String filtro, SQLiteDatabase db, int Total, String verTodosCanais){

        int coluna = page == 0 ? 0 : (page - 1);
        // Begins with AND, so it can only follow an existing WHERE. When verTodosCanais equals "S"
        // it excludes Genero 'Filme: Adulto'; otherwise it is a single space that keeps the SQL
        // tokens apart.
        String genero = (verTodosCanais.equals("S")) ? (" AND Genero != 'Filme: Adulto' ") : (" ");

        // Any filter other than a release year or "recentes" is treated as a genre
        boolean porGenero = !"2018".equals(filtro) && !"2019".equals(filtro) && !"recentes".equals(filtro);

        // The "recentes" branch has no WHERE of its own, so it writes its own WHERE for the
        // exclusion instead of using genero. Paging works as elsewhere: page 2 with Total 3 gives
        // LIMIT 1, 30.
        String MontarSQL = ("2018".equals(filtro) ? ("SELECT NomeFilme, imagem, id_xtream FROM filmes WHERE anolancamento = '2018'" + genero + "ORDER by id DESC LIMIT " + coluna + ", " + Total * 10) :
                ("2019".equals(filtro) ? ("SELECT NomeFilme, imagem, id_xtream FROM filmes WHERE anolancamento = '2019'" + genero + "ORDER by id DESC LIMIT " + coluna + ", " + Total * 10) :
                        ("recentes".equals(filtro) ? ("SELECT NomeFilme, imagem, id_xtream FROM filmes" + ((verTodosCanais.equals("S")) ? (" WHERE Genero != 'Filme: Adulto' ") : (" ")) + "ORDER by id DESC LIMIT " + coluna + ", " + Total * 10) :
                                ("SELECT NomeFilme, imagem, id_xtream FROM filmes WHERE Genero = ?" + genero + "ORDER by id DESC LIMIT " + coluna + ", " + Total * 10))));

        // Only the genre query contains a ? placeholder, so the filter is passed as an argument
        // only in that case and the other three queries get null.
        Cursor cursor = db.rawQuery(MontarSQL, porGenero ? new String[]{String.valueOf(filtro)} : null);

        List <ListaCategoriaFilmesExibir> all = new ArrayList<>();

        while(cursor.moveToNext()){
            ListaCategoriaFilmesExibir listaCanais = new ListaCategoriaFilmesExibir();
            String nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
            listaCanais.NomeFilme = nome;
            listaCanais.imagem = imagem;
            listaCanais.id_xtream = id_xtream;

            all.add(listaCanais);
        }
        cursor.close();
        return all;
    }
}
