/*
 * Lists rows of the show table for one genre, or all of them newest first, as name, image and
 * id_xtream items. It follows the same shape as the film search, without the year and adult
 * filters.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisarCategoriaShow {
    private String NomeFilme, id_xtream, imagem;

    public ListaPesquisarCategoriaShow() {

    }

    public ListaPesquisarCategoriaShow(String nomeFilme, String imagem, String id_xtream) {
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
     * page becomes a row offset, not a page index, so page 4 with PageSize 2 skips 3 rows and
     * reads up to 20. Page 0 and page 1 both start at row 0.
     */
    public static List<ListaPesquisarCategoriaShow> createMovies(int page, SQLiteDatabase db, int PageSize, String GeneroID, String Valor) {
        int offset = page == 0 ? 0 : page - 1;
        // The table name is quoted with backticks, which SQLite accepts as identifier quotes.
        String Sql = "SELECT NomeShow, imagem, id_xtream FROM `show`";
        String SqlGenero = "";
        String[] Argumentos = null;

        // "recentes" is the card that ListaShowFragmentCategorias adds at the top of its list. It
        // lists every show newest first, ignores Valor and passes null arguments.
        if("recentes".equals(GeneroID)) {
            SqlGenero = " ORDER by id DESC";
        } else {
            SqlGenero = " WHERE Genero = ? AND NomeShow LIKE ? ORDER by NomeShow ASC";
            Argumentos = new String[]{String.valueOf(GeneroID), "%"+ Valor +"%"};
        }

        String SqlCompleta = Sql+ SqlGenero +" LIMIT "+ offset +", "+ (PageSize * 10) +"";
        Cursor cursor = db.rawQuery(SqlCompleta, Argumentos);

        List<ListaPesquisarCategoriaShow> MoveisLista = new ArrayList<ListaPesquisarCategoriaShow>();

        while (cursor.moveToNext()) {
            ListaPesquisarCategoriaShow Coluna1 = new ListaPesquisarCategoriaShow();
            // The NomeShow column is stored in the NomeFilme field, so getTitle returns the show
            // name.
            String nomeFilme = cursor.getString(cursor.getColumnIndexOrThrow("NomeShow"));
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
