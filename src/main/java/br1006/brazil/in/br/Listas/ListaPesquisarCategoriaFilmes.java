/*
 * Pages through the filmes table for a category screen and returns title, image and id_xtream
 * items. The GeneroID value picks one of three queries: a release-year filter with a name search,
 * a newest-first listing, or a genre filter with a name search. An Adulto value of "S" adds a
 * clause that excludes the adult genre from whichever query runs.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisarCategoriaFilmes {
    private String NomeFilme, id_xtream, imagem;

    public ListaPesquisarCategoriaFilmes() {

    }

    public ListaPesquisarCategoriaFilmes(String nomeFilme, String imagem, String id_xtream) {
        this.NomeFilme = nomeFilme;
        this.imagem = imagem;
        this.id_xtream = id_xtream;
    }

    public String getTitle() {
        return NomeFilme;
    }

    public void setTitle(String title) {
        NomeFilme = title;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String imageUrl) {
        imagem = imageUrl;
    }

    public String getIDVod() { return this.id_xtream; }

    public void setIDVod(String IDVod) { this.id_xtream = IDVod; }

    /**
     * Adulto must be non-null, because every branch calls equals on it. PageSize*10 is the row
     * count and page-1 is the row offset, so page 5 with PageSize 3 skips 4 rows and reads up to
     * 30.
     */
    public static List<ListaPesquisarCategoriaFilmes> createMovies(int page, SQLiteDatabase db, int PageSize, String GeneroID, String Valor, String Adulto) {
        // Page 0 and page 1 both map to offset 0.
        int offset = page == 0 ? 0 : page - 1;
        String Sql = "SELECT NomeFilme, imagem, id_xtream FROM filmes";
        String SqlGenero = "";
        String[] Argumentos = null;

        // "2018" and "2019" are matched against anolancamento instead of Genero, and the results
        // are listed newest first by id.
        if("2018".equals(GeneroID) || "2019".equals(GeneroID)) {
            SqlGenero = " WHERE anolancamento = ? AND NomeFilme LIKE ?"+ (Adulto.equals("S") ? " AND Genero != 'Filme: Adulto' " : " ") +"ORDER by id DESC";
            Argumentos = new String[]{GeneroID, "%"+ Valor +"%"};
        } else if("recentes".equals(GeneroID)) {
            // "recentes" ignores Valor and binds nothing, so Argumentos stays null for rawQuery.
            SqlGenero = (Adulto.equals("S") ? " WHERE Genero != 'Filme: Adulto' " : " ") +"ORDER by id DESC";
        } else {
            // With Adulto "S" and GeneroID "Filme: Adulto", the two Genero clauses contradict each
            // other and the query returns no rows.
            SqlGenero = " WHERE Genero = ? AND NomeFilme LIKE ?"+ (Adulto.equals("S") ? " AND Genero != 'Filme: Adulto' " : " ") +"ORDER by NomeFilme ASC";
            Argumentos = new String[]{String.valueOf(GeneroID), "%"+ Valor +"%"};
        }

        String SqlCompleta = Sql+ SqlGenero +" LIMIT "+ offset +", "+ (PageSize * 10) +"";
        Cursor cursor = db.rawQuery(SqlCompleta, Argumentos);

        List<ListaPesquisarCategoriaFilmes> MoveisLista = new ArrayList<ListaPesquisarCategoriaFilmes>();

        while (cursor.moveToNext()) {
            ListaPesquisarCategoriaFilmes Coluna1 = new ListaPesquisarCategoriaFilmes();
            String nomeFilme = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));
            String img = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

            Coluna1.NomeFilme = nomeFilme;
            Coluna1.imagem = img;
            Coluna1.id_xtream = id_xtream;

            MoveisLista.add(Coluna1);
        }
        cursor.close();

        return MoveisLista;
    }


}
