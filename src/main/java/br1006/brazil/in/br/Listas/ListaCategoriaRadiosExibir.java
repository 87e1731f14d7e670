/*
 * Holds a radio station's name, image and id_xtream, and builds pages of them from the radio table
 * for one category. createMovies orders the matching rows by nome ascending and copies each row's
 * three columns into a new object. It closes the cursor before returning, and getTitle, getImage
 * and getIDVod read the fields back.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaCategoriaRadiosExibir {

    private String imagem;
    private String Nome;
    private String id_xtream;

    public ListaCategoriaRadiosExibir() {

    }

    public ListaCategoriaRadiosExibir(String NomeFilme, String imagem, String id_xtream) {
        this.Nome = NomeFilme;
        this.imagem = imagem;
        this.id_xtream = id_xtream;
    }

    public String getTitle() {
        return Nome;
    }

    public void setTitle(String NomeFilme) {
        this.Nome = NomeFilme;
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

    public static List<ListaCategoriaRadiosExibir> createMovies(int page, String filtro, SQLiteDatabase db, int Total){
        // Offset is page minus one, with page 0 also giving 0; page 4 with Total 2 gives LIMIT 3,
        // 20.
        int coluna = page == 0 ? 0 : (page - 1);

        // The category is bound to the ? placeholder instead of being joined into the SQL; no
        // matching rows gives an empty list.
        Cursor cursor = db.rawQuery("SELECT id_xtream, imagem, nome FROM radio WHERE categoria = ? ORDER by nome ASC LIMIT " + coluna + ", " + Total * 10, new String[]{String.valueOf(filtro)});
        List <ListaCategoriaRadiosExibir> all = new ArrayList<>();

        while(cursor.moveToNext()){
            ListaCategoriaRadiosExibir listaCanais = new ListaCategoriaRadiosExibir();
            String nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
            listaCanais.Nome = nome;
            listaCanais.imagem = imagem;
            listaCanais.id_xtream = id_xtream;

            all.add(listaCanais);
        }
        cursor.close();
        return all;
    }
}
