/*
 * Lets the user turn off parental control after typing the stored parental-control password.
 * onCreate reads the user name and that password from the local dados table, and the button's
 * listener compares the typed text against it. On a match, a non-cancelable success dialog
 * appears; only its OK button writes status N locally, starts SalvarStatusControlePais to post the
 * same status to the server, and returns to ControlePais. The background task gets its address
 * from RetornarDominio, which probes up to three configured server addresses and caches the one
 * that answered in the URL_0, URL_1 and URL_2 fields.
 */
package br1006.brazil.in.br;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br1006.brazil.in.br.database.DadosOpenHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class ControlePaisDesativar extends AppCompatActivity {

    /**
     * A value of 1 marks the server address that last answered the version probe. RetornarDominio
     * sets these fields and never clears them, so later calls on the same activity instance skip
     * probing.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desativar_controle_pais);
        this.setTitle(getString(R.string.DesativarControlePais));
        criarConexao();
        final EditText newSenha = (EditText)findViewById(R.id.NewSenha);
        Button BotaoSolicitarVOD = (Button)findViewById(R.id.IDBotaoSolicitarVOD);
        // Assumes a row with id 1 exists. Its values are copied into final locals so the click
        // listener can compare against them after the cursor is closed.
        Cursor cursor = conexao.rawQuery("SELECT usuario, senha_controle_pais FROM dados WHERE id = '1'", null);
        cursor.moveToFirst();

        final String Myusuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
        final String confirmarNewSenhaText = cursor.getString(cursor.getColumnIndexOrThrow("senha_controle_pais"));
        cursor.close();


        BotaoSolicitarVOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Exact, case-sensitive comparison with the stored password. A mismatch only shows
                // an alert; no local or server state changes.
                if(!newSenha.getText().toString().equals(confirmarNewSenhaText)){
                    AlertDialog.Builder alerta = new AlertDialog.Builder(ControlePaisDesativar.this);
                    alerta.setTitle(getString(R.string.Atencao));
                    alerta.setMessage(getString(R.string.SenhaInvalida));
                    alerta.setNeutralButton("OK", null);
                    alerta.show();



                }else{

                    final AlertDialog.Builder alerta = new AlertDialog.Builder(ControlePaisDesativar.this);
                    alerta.setTitle(getString(R.string.Sucesso));
                    alerta.setMessage(getString(R.string.ControlePaisDesabilitadoSucesso));
                    // The status is changed only when OK is pressed. Because the dialog is
                    // non-cancelable (set below), back or an outside tap cannot dismiss it without
                    // running this handler.
                    alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The server update runs on a background thread while the local update
                            // below runs at once on the UI thread. The local write does not wait
                            // for, or depend on, the server result.
                            new SalvarStatusControlePais().execute(Myusuario, "N");
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("status_controle_pais", "N");
                            // A null where clause updates every row of dados, not only the row
                            // with id 1 read in onCreate.
                            conexao.update("dados", contentValues, null, null);
                            finish();

                            Intent it = new Intent(ControlePaisDesativar.this, ControlePais.class);
                            // With CLEAR_TOP, if ControlePais is already in the back stack, the
                            // activities above it are removed and it is brought forward.
                            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(it);


                        }
                    });

                    alerta.setCancelable(false);
                    alerta.show();

                }





            }
        });

    }

    /**
     * Takes the user name and the new status as its two arguments, in that order. Yields 1 after
     * an HTTP 200 response, or null when every attempt fails.
     */
    private class SalvarStatusControlePais extends AsyncTask<Object, Void, Integer> {

        /**
         * Joins each key and value as key=value with "&" between pairs, URL-encoding both in
         * UTF-8, in the order the JSONObject iterator yields the keys. For example, Status=N and
         * UsuarioOnline=user 1 become Status=N&UsuarioOnline=user+1, since URLEncoder turns a
         * space into "+".
         */
        public String getPostDataString(JSONObject params) throws Exception {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            Iterator<String> itr = params.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                Object value = params.get(key);
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            return result.toString();
        }

        @Override
        public Integer doInBackground(Object... params1) {
            int Tentativas = 0;
            int sucesso = 0;
            HttpURLConnection client = null;

            String usuario = (String)params1[0];
            String status = (String)params1[1];

            // Up to 10 attempts. The loop normally ends through the return inside the try on the
            // first HTTP 200 response.
            while(Tentativas < 10 & sucesso == 0){

                Tentativas++;

                try {
                    // RetornarDominio runs here on the background thread, so the first attempt may
                    // include up to three version probes before this request is sent.
                    URL url = new URL(getString(R.string.DominioServidor) + RetornarDominio() + "/APP_AtualizarStatusControle.php");

                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("UsuarioOnline", usuario);
                    postDataParams.put("Status", status);

                    Log.e("params",postDataParams.toString());

                    client = (HttpURLConnection) url.openConnection();
                    // Each attempt can wait up to 15 seconds to connect and 150 seconds for data
                    // before timing out into the catch block.
                    client.setReadTimeout(150000 /*milliseconds*/);
                    client.setConnectTimeout(15000 /* milliseconds */);
                    client.setRequestMethod("POST");
                    client.setDoInput(true);
                    client.setDoOutput(true);
                    OutputStream os = client.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    // The form body must be fully written and the stream closed before
                    // getResponseCode, which sends the request and reads the status line.
                    writer.close();
                    os.close();

                    int responseCode = client.getResponseCode();

                    // Any status other than 200, like any exception below, counts as a failed
                    // attempt and the loop tries again.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        sucesso++;
                        return 1; //sucesso

                    }


                } catch (Exception e) {

                    e.printStackTrace();

                }finally {

                    // Disconnects after every attempt, including the successful one, because
                    // finally runs before the return completes.
                    if (client != null) { // Make sure the connection is not null.
                        client.disconnect();
                    }

                }
            }

            // Reached only after 10 failed attempts.
            return null;
        }

    }

    /**
     * Returns the cached address at once if one of the fields is set. Otherwise it probes the
     * three addresses in order and caches the first whose versao.php returns a non-empty "versao"
     * value. If none answers, it falls back to UrlPrincipal_0 and caches that too.
     */
    private String RetornarDominio(){
        if(URL_0 == 1){
            return (getString(R.string.UrlPrincipal_0));
        }
        if(URL_1 == 1){
            return (getString(R.string.UrlPrincipal_1));
        }
        if(URL_2 == 1){
            return (getString(R.string.UrlPrincipal_2));
        }
        String UrlConsulta = "";
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        StringBuffer buffer = null;
        int MudarEndereco = 0;
        boolean consultou_1 = false;
        boolean consultou_2 = false;
        // Local flags mark the address being tried; the fields keep the one that answered.
        int URL_0 = 0;
        int URL_1 = 0;
        int URL_2 = 0;



        // Trace of the three passes: the first picks UrlPrincipal_0 and sets MudarEndereco, the
        // second picks UrlPrincipal_1 because consultou_1 is still false, and the third picks
        // UrlPrincipal_2. A pass that returns ends the probing early.
        for(int i = 0; i < 3; i++){

            try{
                if(MudarEndereco == 0){
                    MudarEndereco = 1;
                    UrlConsulta = getString(R.string.UrlPrincipal_0);
                    URL_0 = 1;
                    URL_1 = 0;
                    URL_2 = 0;
                }else{
                    if(consultou_1 == false){
                        MudarEndereco = 1;
                        UrlConsulta = getString(R.string.UrlPrincipal_1);
                        consultou_1 = true;
                        URL_0 = 0;
                        URL_1 = 1;
                        URL_2 = 0;
                    }else{
                        if(consultou_2 == false){
                            MudarEndereco = 1;
                            UrlConsulta = getString(R.string.UrlPrincipal_2);
                            consultou_2 = true;
                            URL_0 = 0;
                            URL_1 = 0;
                            URL_2 = 1;
                        }else{
                            UrlConsulta = getString(R.string.UrlPrincipal_0);
                            URL_0 = 1;
                            URL_1 = 0;
                            URL_2 = 0;
                        }
                    }
                }




                URL url = null;

                // The probe is a POST with no body; only the response status and the first line of
                // the reply are used.
                url = new URL(getString(R.string.DominioServidor) + UrlConsulta + "/versao.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(150000 /*milliseconds*/);
                connection.setConnectTimeout(15000 /* milliseconds */);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    buffer = new StringBuffer("");
                    String line = "";


                    // Only the first line is read because of the break, and a closing brace is
                    // appended before parsing. The server's first line must therefore be an object
                    // missing its final "}". A parse error falls into the catch and the next
                    // address is tried.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                        break;
                    }

                    reader.close();

                    buffer.append("}");

                    // Parsing the fetched Json String to JSON Object
                    JSONObject json = new JSONObject(buffer.toString());

                    // A missing "versao" key throws and is caught like any other failure. An empty
                    // value silently moves on to the next address.
                    if(!json.get("versao").toString().isEmpty()){
                        if(URL_0 == 1){
                            this.URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        }else{
                            if(URL_1 == 1){
                                this.URL_1 = 1;
                                return getString(R.string.UrlPrincipal_1);
                            }else{
                                if(URL_2 == 1){
                                    this.URL_2 = 1;
                                    return getString(R.string.UrlPrincipal_2);
                                }else{
                                    this.URL_0 = 1;
                                    return getString(R.string.UrlPrincipal_0);
                                }
                            }
                        }
                    }

                }
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {

                if(connection != null){
                    connection.disconnect();
                }
                // Closing is wrapped so that any exception from it is only printed and the loop
                // continues with the next address.
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        // All three probes failed, so address 0 is cached and used by default.
        this.URL_0 = 1;
        return (getString(R.string.UrlPrincipal_0));

    }


    /**
     * Opens the writable local database into conexao. On SQLException it shows the error message
     * in a dialog and leaves conexao unassigned.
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
