/*
 * Shows the stored account details on one screen. onCreate opens the local database through
 * criarConexao, reads the row with id 1 from dados, and closes the cursor and the connection. It
 * then writes the user, expiry and package, plus a version line, into a single TextView.
 */
package br1006.brazil.in.br;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import br1006.brazil.in.br.database.DadosOpenHelper;

public class Informacoes extends AppCompatActivity {


    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informacoes);
        criarConexao();


        TextView InfoClientes = (TextView)findViewById(R.id.InfoClientes);

        // The id is compared as the text '1', and the three columns are read by name from the
        // first result row.
        Cursor cursor = conexao.rawQuery("SELECT usuario, data_premium, nomepacote FROM dados WHERE id = '1'", null);
        cursor.moveToFirst();
        String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
        String data = cursor.getString(cursor.getColumnIndexOrThrow("data_premium"));
        String plano = cursor.getString(cursor.getColumnIndexOrThrow("nomepacote"));
        cursor.close();
        conexao.close();

        // A stored value of exactly "E" is replaced by a localized string before display; any
        // other value is shown as stored.
        if(data.equals("E")){
            data = getString(R.string.UsuarioVencido);
        }
        String versao = getString(R.string.Versao);

        InfoClientes.setText(getString(R.string.Usuario)+": "+usuario+"\n"+getString(R.string.Validade)+": "+data+"\n"+getString(R.string.Pacote)+": "+plano+"\n\n\n"+versao);

    }

    /**
     * Opens a writable connection into conexao; onCreate queries it right after, so it must run
     * first. On SQLException the message appears in a dialog and conexao keeps its previous value.
     */
    private void criarConexao() {
        try {

            dadosOpenHelper = new DadosOpenHelper(Informacoes.this);
            conexao = dadosOpenHelper.getWritableDatabase();

        } catch (SQLException sqle) {

            AlertDialog.Builder alerta = new AlertDialog.Builder(Informacoes.this);
            alerta.setTitle("Erro");
            alerta.setMessage(sqle.getMessage());
            alerta.setNeutralButton("OK", null);
            alerta.show();
        }
    }


}
