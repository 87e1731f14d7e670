/*
 * Reads a channel's programme guide from epg_data and keeps only the entries whose start falls on
 * a given day and month in São Paulo time. Start times are stored as Unix seconds in text. The SQL
 * filters only by channel, so the date filter runs in Java row by row. Matching rows become items
 * whose DataInicial holds the start time as HH:mm instead of the raw timestamp.
 */
package br1006.brazil.in.br.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ListaSelecaoEPG {
    /**
     * IDEpg holds the epg_data id of the row, read as text.
     */
    private String Episodio, Categoria, DataInicial, Descricao, Titulo, Pais, IDEpg;

    public ListaSelecaoEPG() {

    }

    public ListaSelecaoEPG(String DataInicial, String Titulo, String Descricao, String Categoria, String Pais, String Episodio, String IDEpg) {

        this.DataInicial = DataInicial;
        this.Titulo = Titulo;
        this.Descricao = Descricao;
        this.Categoria = Categoria;
        this.Pais = Pais;
        this.Episodio = Episodio;
        this.IDEpg = IDEpg;
    }


    public String getDataInicial() {
        return DataInicial;
    }

    public void setDataInicial(String DataInicial) {
        this.DataInicial = DataInicial;
    }

    public String getTitulo() {
        return Titulo;
    }

    public void setTitulo(String Titulo) {
        this.Titulo = Titulo;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String Descricao) {
        this.Descricao = Descricao;
    }

    public String getCategoria() {
        return Categoria;
    }

    public void setCategoria(String Categoria) {
        this.Categoria = Categoria;
    }

    public String getPais() {
        return Pais;
    }

    public void setPais(String Pais) {
        this.Pais = Pais;
    }

    public String getEpisodio() {
        return Episodio;
    }

    public void setEpisodio(String Episodio) {
        this.Episodio = Episodio;
    }

    public String getIDEpg() {
        return IDEpg;
    }

    public void setIDEpg(String IDEpg) {
        this.IDEpg = IDEpg;
    }

    /**
     * Dia and Mes must be two-digit, zero-padded strings such as "05", because they are compared
     * as text against the "dd" and "MM" output. Only day and month are compared, so a row from the
     * same day and month of another year also matches. Results keep the ascending DataInicial
     * order of the query.
     */
    public static List<ListaSelecaoEPG> createMovies(String Dia, String Mes, String Canal, SQLiteDatabase db) {

        String Sql = "SELECT id, DataInicial, DataFinal, titulo, descricao, categoria, pais, episodio FROM epg_data WHERE canal = ? ORDER by DataInicial ASC";
        Cursor cursor = db.rawQuery(Sql, new String[]{String.valueOf(Canal)});

        List<ListaSelecaoEPG> ProgramacaoLista = new ArrayList<ListaSelecaoEPG>();
        // One Calendar is reused for every row. Each row sets its time before any field is
        // formatted, so no value carries over from the previous row.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));

        try {
        while (cursor.moveToNext()) {
            ListaSelecaoEPG Coluna = new ListaSelecaoEPG();

            String DataInicial = cursor.getString(cursor.getColumnIndexOrThrow("DataInicial"));
            // A non-numeric DataInicial throws NumberFormatException out of the method, and the
            // finally block still closes the cursor.
            long time2 = Long.parseLong(DataInicial);
            // Converts seconds to milliseconds, so a stored 90 becomes 90000 ms.
            calendar.setTimeInMillis(time2 * 1000L);
            String diaConsulta = DateFormat.format("dd", calendar).toString();
            String MesConsulta = DateFormat.format("MM", calendar).toString();


            if(diaConsulta.equals(Dia) && MesConsulta.equals(Mes)) {
                String titulo = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
                String descricao = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));
                String categoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));
                String pais = cursor.getString(cursor.getColumnIndexOrThrow("pais"));
                String episodio = cursor.getString(cursor.getColumnIndexOrThrow("episodio"));
                // Formatted from the start time set above, not from the DataFinal column, so it
                // shows when the programme begins.
                String DataFinal2 = DateFormat.format("HH:mm", calendar).toString();
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));


                Coluna.Episodio = episodio;
                Coluna.IDEpg = id;
                Coluna.Pais = pais;
                Coluna.Titulo = titulo;
                Coluna.Descricao = descricao;
                Coluna.Categoria = categoria;
                Coluna.DataInicial = DataFinal2;

                ProgramacaoLista.add(Coluna); //Adicionando na lista
            }
        }
        } finally {
            cursor.close();
        }

        return ProgramacaoLista;
    }


}
