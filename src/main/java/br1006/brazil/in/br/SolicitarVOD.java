/*
 * Screen where the user types a message and sends it to the panel's APP_SolicitarVOD.php. A click
 * reads the text field and the usuario stored in the local dados table, and only when both are
 * non-empty starts a TarefaCarregamentoPrincipal that posts them in the background. That task asks
 * RetornarDominio for the mirror path, which probes each versao.php in turn and remembers in the
 * URL_ fields the first that answered. The STATUS the panel returns decides whether a success
 * dialog closes the screen or an error dialog is shown.
 */
package br1006.brazil.in.br;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class SolicitarVOD extends AppCompatActivity {

    /**
     * Opened by criarConexao in onCreate and closed in onDestroy; conexao is the writable database
     * it hands out, which the click handler queries for the user.
     */
    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;
    /**
     * Flags for the three mirrors: RetornarDominio sets one to 1 once that mirror answered (or _0
     * when none did), and later calls return that mirror without touching the network.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.solicitar_vod);

        // Must run before the listener is attached, since each click queries conexao.
        criarConexao();

        Button solicitarVodAcao = findViewById(R.id.IDBotaoSolicitarVOD);
        solicitarVodAcao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String mensagem = ((TextView) SolicitarVOD.this.findViewById(R.id.IDTextoSolicitarVOD)).getText().toString();

                String comandoSQL = " SELECT usuario " +
                                    " FROM dados " +
                                    " ";

                // Precondition: dados holds at least one row, because the cursor is read straight
                // after moveToFirst without checking its result.
                Cursor dados = conexao.rawQuery(comandoSQL, null);
                dados.moveToFirst();

                String usuario = dados.getString((dados.getColumnIndexOrThrow("usuario")));
                dados.close();

                // The message is checked first, so an empty message shows MensagemObrigatorio even
                // when the user is also empty; only an empty user with a message shows the generic
                // error.
                if(!mensagem.equals("") && mensagem.length() != 0){
                    if(!usuario.equals("") && usuario.length() != 0){

                        SolicitarVOD.TarefaCarregamentoPrincipal tarefaCarregamentoPrincipal = new SolicitarVOD.TarefaCarregamentoPrincipal();
                        // The values arrive in doInBackground as params[0] and params[1], so this
                        // order must match.
                        tarefaCarregamentoPrincipal.execute(usuario, mensagem);

                    }else{

                        AlertDialog.Builder alerta = new AlertDialog.Builder(SolicitarVOD.this);
                        alerta.setTitle(SolicitarVOD.this.getString(R.string.Erro));
                        alerta.setIcon(R.drawable.icon_error).setPositiveButton(SolicitarVOD.this.getString(R.string.Ok), null).setMessage("\n" + SolicitarVOD.this.getString(R.string.OcorreuUmErroTenteMaistarde)).setCancelable(true);
                        alerta.create().show();

                    }

                }else{

                    AlertDialog.Builder alerta = new AlertDialog.Builder(SolicitarVOD.this);
                    alerta.setTitle(SolicitarVOD.this.getString(R.string.Erro));
                    alerta.setIcon(R.drawable.icon_error).setPositiveButton(SolicitarVOD.this.getString(R.string.Ok), null).setMessage("\n" + SolicitarVOD.this.getString(R.string.MensagemObrigatorio)).setCancelable(true);
                    alerta.create().show();

                }
            }

        });

    }

    @Override
    protected void onDestroy() {
        if (dadosOpenHelper != null) {
            dadosOpenHelper.close();
        }
        super.onDestroy();
    }

    /**
     * Returns the mirror path, without DominioServidor, for the background task. A remembered flag
     * wins; otherwise up to three rounds probe the mirrors, and the first whose versao.php answers
     * 200 with a non-empty versao is flagged and returned. If all three fail, _0 is flagged and
     * returned, so from then on it is used without probing again.
     */
    private String RetornarDominio(){

        //PRIMEIRO VERIFICA SE O DOMINIO RETORNOU O VALOR DA URL ACESSADA COM SUCESSO
        if(URL_0 == 1){
            return this.getString(R.string.UrlPrincipal_0);
        }else if(URL_1 == 1){
            return this.getString(R.string.UrlPrincipal_1);
        }else if(URL_2 == 1){
            return this.getString(R.string.UrlPrincipal_2);
        }

        HttpURLConnection httpURLConnection = null;
        URL url = null;
        int i = 0;
        int p_0 = 0;
        int p_1 = 0;
        int p_2 = 0;

        BufferedReader reader = null;

        // tenta cada dominio ate que um deles responda com a versao
        while(i < 3) {

            i += 1;

            try {

                String url_montada = "";
                int indice = 0;

                StringBuffer returnString = new StringBuffer("");

                // Each round marks the mirror it picks, so round 1 takes _0, round 2 takes _1 and
                // round 3 takes _2.
                if (p_0 == 0) {
                    p_0 = 1;
                    indice = 0;
                    url_montada = this.getString(R.string.UrlPrincipal_0);
                } else if (p_1 == 0) {
                    p_1 = 1;
                    indice = 1;
                    url_montada = this.getString(R.string.UrlPrincipal_1);
                } else if (p_2 == 0) {
                    p_2 = 1;
                    indice = 2;
                    url_montada = this.getString(R.string.UrlPrincipal_2);
                } else {
                    p_0 = 1;
                    indice = 0;
                    url_montada = this.getString(R.string.UrlPrincipal_0);
                }

                // For example, DominioServidor followed by UrlPrincipal_1 and "/versao.php" gives
                // the probe address of the second mirror.
                url_montada = this.getString(R.string.DominioServidor) + url_montada + "/versao.php";

                url = new URL(url_montada);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Reads may wait 150 s and connects 15 s, so a mirror that never answers can hold
                // the background thread a long time before the next one is tried.
                httpURLConnection.setReadTimeout(150000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                if (httpURLConnection.getResponseCode() == 200) {

                    reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                    // Only the first line of the body is read, and a "}" is appended to it, so the
                    // answer parses only if that line is a JSON object without its closing brace.
                    String inputLine = reader.readLine();

                    if (inputLine != null) {
                        returnString.append(inputLine);
                    }

                    reader.close();

                    String rs = returnString.append("}").toString();

                    JSONObject jsonObject = new JSONObject(rs);
                    // Bad JSON or a missing versao key throws and lands in the catch, after which
                    // the loop tries the next mirror.
                    String dado1 = jsonObject.get("versao").toString();

                    if (!dado1.isEmpty()) {

                        if (indice == 0) {
                            URL_0 = 1;
                            return this.getString(R.string.UrlPrincipal_0);
                        } else if (indice == 1) {
                            URL_1 = 1;
                            return this.getString(R.string.UrlPrincipal_1);
                        } else if (indice == 2) {
                            URL_2 = 1;
                            return this.getString(R.string.UrlPrincipal_2);
                        } else {
                            URL_0 = 1;
                            return this.getString(R.string.UrlPrincipal_0);
                        }

                    }

                }

            } catch (Exception erro) {

                // The failure is only logged; the loop goes on with the next mirror.
                erro.printStackTrace();


            } finally {

                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }

                try {
                    reader.close();
                } catch (Exception erro) {
                    erro.printStackTrace();
                }

            }

        }

        URL_0 = 1;

        return this.getString(R.string.UrlPrincipal_0);

    }

    /**
     * Opens the local database; on SQLException a dialog shows the exception's message and conexao
     * stays null.
     */
    private void criarConexao(){

        try {

            dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();

        } catch (SQLException e) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Erro");
            dialog.setMessage(e.getMessage());
            dialog.setNeutralButton("OK", null);
            dialog.show();

        }

    }

    /**
     * Posts the user and the message off the main thread and turns the panel's STATUS into a
     * dialog; a spinner covers the screen from onPreExecute until onPostExecute.
     */
    private class TarefaCarregamentoPrincipal extends AsyncTask<Object, Void, String>{

        private final ProgressDialog pDialog = new ProgressDialog(SolicitarVOD.this);

        @Override
        protected void onPreExecute() {

            pDialog.setMessage("Enviando...");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // is the only place that closes it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(Object... params) {

            int i = 0;
            String usuario = (String) params[0];
            String mensagem = (String) params[1];
            // Up to 10 attempts: a non-200 answer falls through and tries again, while any
            // exception breaks out at once and the task returns "ERRO".
            while(i < 10) {
                i += 1;
                HttpURLConnection conn = null;
                try {

                    // The mirror is resolved on this background thread, so any versao.php probing
                    // done by RetornarDominio happens here rather than on the UI thread.
                    String url_representativa = SolicitarVOD.this.getString(R.string.DominioServidor) + RetornarDominio();
                    URL url = new URL(url_representativa + "/APP_SolicitarVOD.php");

                    JSONObject postDataParams = new JSONObject();

                    postDataParams.put("usuario", usuario);

                    postDataParams.put("mensagem", mensagem);

                    // Logs the outgoing fields, message included, under the tag params at error
                    // level.
                    Log.e("params", postDataParams.toString());

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(150000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        StringBuffer sb = new StringBuffer("");

                        // Only the first line is kept and, unlike the versao probe, no brace is
                        // appended, so it must be a whole JSON object with a STATUS key; anything
                        // else throws and ends the attempts with "ERRO".
                        String line = br.readLine();

                        if (line != null) {
                            sb.append(line);
                        }

                        br.close();

                        String dado = sb.toString();

                        JSONObject jsonObject = new JSONObject(dado);

                        // STATUS comes back as text; onPostExecute treats "SUCESSO" as success and
                        // every other value as an error.
                        return jsonObject.get("STATUS").toString();

                    }

                } catch (Exception e) {
                    break;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }

            return "ERRO";

        }

        /**
         * Builds the form body: each key and value URL-encoded in UTF-8, and the pairs joined by
         * "&" with no leading separator, in the order keys() yields them. For example, usuario
         * "u1" and mensagem "a b" give usuario=u1&mensagem=a+b.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {

                String key = itr.next();
                Object value = params.get(key);

                if (first) {
                    first = false;
                } else {
                    result.append("&");
                }

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }

            return result.toString();

        }

        @Override
        protected void onPostExecute(String resultado) {

            pDialog.dismiss();

            // "ERRO" and any unknown status show the same cancelable error; only "SUCESSO" shows a
            // non-cancelable dialog whose OK button closes the screen with finish().
            if (resultado.equals("ERRO")) {

                AlertDialog.Builder alerta = new AlertDialog.Builder( SolicitarVOD.this);
                alerta.setTitle(SolicitarVOD.this.getString(R.string.Erro));
                alerta.setIcon(R.drawable.icon_error).setPositiveButton(SolicitarVOD.this.getString(R.string.Ok), null).setMessage("\n" + SolicitarVOD.this.getString(R.string.OcorreuUmErroTenteMaistarde)).setCancelable(true);
                alerta.create().show();

            } else if (resultado.equals("SUCESSO")) {

                AlertDialog.Builder alerta = new AlertDialog.Builder( SolicitarVOD.this);
                alerta.setTitle(SolicitarVOD.this.getString(R.string.Sucesso));
                alerta.setIcon(R.drawable.ic_check_black_24dp).setMessage("\n" + SolicitarVOD.this.getString(R.string.VODSolicitadoSucesso)).setCancelable(false);
                alerta.setPositiveButton(SolicitarVOD.this.getString(R.string.Ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                });

                alerta.create().show();

            } else {

                AlertDialog.Builder alerta = new AlertDialog.Builder(  SolicitarVOD.this);
                alerta.setTitle(SolicitarVOD.this.getString(R.string.Erro));
                alerta.setIcon(R.drawable.icon_error).setPositiveButton(SolicitarVOD.this.getString(R.string.Ok), null).setMessage("\n" + SolicitarVOD.this.getString(R.string.OcorreuUmErroTenteMaistarde)).setCancelable(true);
                alerta.create().show();

            }

        }

    }

}
