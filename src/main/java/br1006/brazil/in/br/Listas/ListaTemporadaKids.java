/*
 * Lists the kids titles of one genre, optionally narrowed by a name search, page by page, as name,
 * image and id_xtream items. Genero is matched exactly against the same column whose distinct
 * values ListaTodosKids shows as cards.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaTemporadaKids {
    private String NomeKids, imagem, IDVod;

    public ListaTemporadaKids() {

    }

    public ListaTemporadaKids(String nomeKids, String imagem, String IDVod) {
        this.NomeKids = nomeKids;
        this.imagem = imagem;
        this.IDVod = IDVod;
    }

    public String getTitle() {
        return NomeKids;
    }

    public void setTitle(String title) {
        NomeKids = title;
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
     * TamanhoBusca*10 is the row count and page-1 is the row offset, so page 3 with TamanhoBusca 1
     * skips 2 rows and reads up to 10. Page 0 and page 1 both start at row 0.
     */
    public static List<ListaTemporadaKids> createMovies(int page, String Genero, String Busca, SQLiteDatabase db, int TamanhoBusca) {
        int offset = page == 0 ? 0 : page - 1;
        // A null Busca drops the LIKE clause, and the argument array below is sized to match, so
        // the placeholders and bound values stay equal in number. A Busca of "ana" binds "%ana%",
        // which matches the text anywhere in NomeKids.
        String nomebusca = Busca != null ? " AND NomeKids LIKE ?" : "";
        String Sql = "SELECT NomeKids, imagem, id_xtream FROM kids WHERE Genero = ?"+ nomebusca +" ORDER by NomeKids ASC LIMIT " +offset+ ", "+ (TamanhoBusca * 10) +"";
        String[] Argumentos = Busca != null
                ? new String[]{String.valueOf(Genero), "%"+ Busca +"%"}
                : new String[]{String.valueOf(Genero)};
        Cursor cursor = db.rawQuery(Sql, Argumentos);

        List<ListaTemporadaKids> MoveisLista = new ArrayList<ListaTemporadaKids>();

        while (cursor.moveToNext()) {
            ListaTemporadaKids Coluna1 = new ListaTemporadaKids();
            String img = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String nomeCategoria = cursor.getString(cursor.getColumnIndexOrThrow("NomeKids"));
            String IDVod = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

            Coluna1.imagem = img;
            Coluna1.NomeKids = nomeCategoria;
            Coluna1.IDVod = IDVod;

            MoveisLista.add(Coluna1);
        }

        cursor.close();
        return MoveisLista;
    }

}
