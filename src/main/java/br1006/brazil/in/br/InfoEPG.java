/*
 * Shows one program-guide entry whose row id arrives in the "idEPG" intent extra. The row is read
 * from epg_data. Its start and end times, stored as Unix seconds, are formatted as HH:mm in the
 * America/Sao_Paulo zone and appended to the title. The cursor and the database are closed before
 * the text fields are filled.
 */
package br1006.brazil.in.br;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.widget.TextView;

import br1006.brazil.in.br.database.DadosOpenHelper;

import java.util.Calendar;
import java.util.TimeZone;

public class InfoEPG extends AppCompatActivity {

    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;

    protected void onCreate(Bundle savedInstanceState) {

        // The connection is opened before super.onCreate. On SQLException, criarConexao only shows
        // a dialog and conexao is left unassigned.
        criarConexao();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epg_info);

        TextView TitleCanal = (TextView)findViewById(R.id.IDCanalEPGExibir);
        TextView TitleEPG = (TextView)findViewById(R.id.IDTituloEPGExibir);
        TextView DescricaoEPG = (TextView)findViewById(R.id.IDDescricaoEPGExibir);
        TextView CategoriaEPG = (TextView)findViewById(R.id.IDcategoriaEPGExibir);
        TextView PaisEPG = (TextView)findViewById(R.id.IDPaisEPGExibir);

        // Requires the launching intent to carry extras with the idEPG key. The id is bound as a
        // query argument below.
        String id_epg = getIntent().getExtras().getString("idEPG");
        String canal = "";
        String titulo = "";
        String descricao = "";
        String categoria = "";
        String pais = "";

        String query = "SELECT DataInicial, DataFinal, canal, titulo, descricao, categoria, pais FROM epg_data WHERE id = ?";
        Cursor cursor = conexao.rawQuery(query, new String[]{String.valueOf(id_epg)});
        String horario = "";

        try {
            // Assumes a row with this id exists; the column reads below depend on it.
            cursor.moveToFirst();
            titulo = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
            canal = cursor.getString(cursor.getColumnIndexOrThrow("canal"));
            descricao = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));
            categoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));
            pais = cursor.getString(cursor.getColumnIndexOrThrow("pais"));

            String dataInicial = cursor.getString(cursor.getColumnIndexOrThrow("DataInicial"));
            String dataFinal = cursor.getString(cursor.getColumnIndexOrThrow("DataFinal"));
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            // Stored values are seconds, and setTimeInMillis expects milliseconds. A stored 1800,
            // for example, is set as 1800000 ms.
            calendar.setTimeInMillis(Long.parseLong(dataInicial) * 1000);
            String DataInicial = DateFormat.format("HH:mm", calendar).toString();

            calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            calendar.setTimeInMillis(Long.parseLong(dataFinal) * 1000);
            String DataFinal = DateFormat.format("HH:mm", calendar).toString();
            horario = DataInicial + " - " + DataFinal;
            // The title view shows the program name with a second line such as "20:00 - 21:30".
            titulo = titulo + "\n" + horario;
        } finally {
            cursor.close();
            conexao.close();
        }


        // An empty description is replaced by the SemDescricao string so the field is never blank.
        if(descricao.isEmpty()){
            descricao = getString(R.string.SemDescricao);
        }

        TitleEPG.setText(titulo);
        TitleCanal.setText(canal);
        DescricaoEPG.setText(descricao);
        CategoriaEPG.setText(categoria);
        PaisEPG.setText(pais);


    }

    /**
     * Opens the writable local database into conexao. On SQLException it shows the error in a
     * dialog instead.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();

        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }

    }


}
