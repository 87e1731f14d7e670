/*
 * A screen for changing the parental-control password. A click compares the typed current password
 * with the one stored in the local dados table and checks that the new password and its
 * confirmation match. Once the user confirms the success dialog, it starts a background upload to
 * the server, writes the new password locally, and returns to ControlePais. For the upload,
 * RetornarDominio picks a working server domain by probing up to three candidates for a version
 * response. It remembers the first that works in the URL_0/URL_1/URL_2 fields, so later calls in
 * the same activity skip the probing.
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

public class ControleAlterarSenha extends AppCompatActivity {

    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    /**
     * Each flag is set to 1 once its domain is chosen, and after that RetornarDominio returns the
     * flagged domain without any network request.
     */
    private int URL_0 = 0, URL_1 = 0, URL_2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alterar_senha_controle);
        setTitle(getString(R.string.AlterarSenha));
        // This must run before the click listener is used, because the listener queries conexao
        // directly.
        criarConexao();

        final EditText senha_atual = (EditText) findViewById(R.id.SenhaAtual);
        final EditText new_senha = (EditText) findViewById(R.id.NewSenha);
        final EditText confirmar_new_senha = (EditText) findViewById(R.id.ConfirmarNewSenha);

        Button solicitar_record = (Button) findViewById(R.id.IDBotaoSolicitarVOD);
        solicitar_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the stored parental-control password and user name from the dados row with
                // id 1. Both are captured as finals for use in the dialog callback.
                Cursor select = conexao.rawQuery("SELECT usuario, senha_controle_pais FROM dados WHERE id = '1'", null);
                select.moveToFirst();

                final String txt_senha_atual = select.getString(select.getColumnIndexOrThrow("senha_controle_pais"));
                final String username = select.getString(select.getColumnIndexOrThrow("usuario"));
                select.close();
                final String txt_new_senha = new_senha.getText().toString();
                String txt_confirmar_new_senha = confirmar_new_senha.getText().toString();
                String txt_senha_atual_digitada = senha_atual.getText().toString();

                // The current password is checked first, then the confirmation. Only when both
                // pass does anything get saved.
                if (!txt_senha_atual_digitada.equals(txt_senha_atual)){
                    AlertDialog.Builder dlg = new AlertDialog.Builder(ControleAlterarSenha.this);
                    dlg.setTitle(getString(R.string.Atencao));
                    dlg.setMessage(getString(R.string.SenhaAtualInvalida));
                    dlg.setNeutralButton("OK", null);
                    dlg.show();
                } else if(!txt_new_senha.equals(txt_confirmar_new_senha)){
                    AlertDialog.Builder dlg = new AlertDialog.Builder(ControleAlterarSenha.this);
                    dlg.setTitle(getString(R.string.Atencao));
                    dlg.setMessage(getString(R.string.Senhasnaocoincidem));
                    dlg.setNeutralButton("OK", null);
                    dlg.show();
                } else {

                    AlertDialog.Builder dlg = new AlertDialog.Builder(ControleAlterarSenha.this);
                    dlg.setTitle(getString(R.string.Sucesso));
                    dlg.setMessage(getString(R.string.SenhaAlteradaSucesso));
                    // Nothing is saved until the user presses Ok. The dialog is not cancelable, so
                    // this button is the only way to dismiss it.
                    dlg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The upload runs in the background, and the local update below does
                            // not wait for its result, so the local password changes even if every
                            // upload attempt fails.
                            new SalvarAlterarSenha().execute(username, txt_new_senha);

                            ContentValues valores = new ContentValues();
                            valores.put("senha_controle_pais", txt_new_senha);
                            // A null where clause updates every row of dados, not only the row
                            // with id 1.
                            conexao.update("dados", valores, null, null);

                            finish();

                            Intent tela = new Intent(ControleAlterarSenha.this, ControlePais.class);
                            // CLEAR_TOP brings back an existing ControlePais instance and removes
                            // the activities above it, instead of stacking a new copy.
                            tela.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(tela);


                        }
                    });
                    dlg.setCancelable(false);
                    dlg.show();

                }

            }
        });

    }

    /**
     * Returns a bare domain fragment with no server prefix or path, and callers prepend
     * DominioServidor themselves. It performs blocking network I/O, and here it is called from the
     * AsyncTask's background thread.
     */
    private String RetornarDominio() {

        int tentativas = 0;
        Boolean sucesso = false;
        HttpURLConnection conexao = null;
        BufferedReader reader = null;
        int get_url0 = 0, get_url1 = 0, get_url2 = 0;
        int url_atual = 0;

        // A domain found earlier wins, checked in the order 0, 1, 2.
        if (URL_0 == 1) {
            return (getString(R.string.UrlPrincipal_0));
        } else if (URL_1 == 1) {
            return (getString(R.string.UrlPrincipal_1));
        } else if (URL_2 == 1) {
            return (getString(R.string.UrlPrincipal_2));
        } else {
            String URL_Principal = "";
            // cada tentativa usa o próximo domínio ainda não testado
            while (tentativas < 3) {
                tentativas++;
                try {

                    if (get_url0 == 0){
                        URL_Principal = getString(R.string.UrlPrincipal_0);
                        url_atual = 0;
                        get_url0 = 1;
                    } else if (get_url1 == 0){
                        URL_Principal = getString(R.string.UrlPrincipal_1);
                        url_atual = 1;
                        get_url1 = 1;
                    } else if (get_url2 == 0){
                        URL_Principal = getString(R.string.UrlPrincipal_2);
                        url_atual = 2;
                        get_url2 = 1;
                    } else {
                        URL_Principal = getString(R.string.UrlPrincipal_0);
                        url_atual = 0;
                        get_url0 = 1;
                    }

                    StringBuffer result = new StringBuffer("");

                    // The probe URL is DominioServidor, then the candidate domain, then
                    // /versao.php. Only the bare domain is returned on success, because it is
                    // reassigned below.
                    URL_Principal = getString(R.string.DominioServidor) + URL_Principal;
                    URL_Principal = URL_Principal + "/versao.php";

                    URL url = new URL(URL_Principal);
                    conexao = (HttpURLConnection) url.openConnection();
                    // The read timeout is 150 seconds and the connect timeout is 15 seconds, so a
                    // single unreachable domain can stall that attempt for up to 15 seconds before
                    // the next candidate is tried.
                    conexao.setReadTimeout(150000);
                    conexao.setConnectTimeout(15000);
                    conexao.setRequestMethod("POST");

                    conexao.setDoInput(true);
                    conexao.setDoOutput(true);

                    // A non-200 response leaves sucesso false, and the loop moves on to the next
                    // untried domain.
                    if (conexao.getResponseCode() != 200) {
                        sucesso = false;
                    } else {
                        reader = new BufferedReader(new InputStreamReader(conexao.getInputStream()));
                        String linha = reader.readLine();
                        if (linha != null) {
                            result.append(linha);
                        }
                        reader.close();
                        // Only the first response line is kept, and a closing brace is appended
                        // before parsing, so the server's first line is expected to be a JSON
                        // object without its final brace.
                        result.append("}");
                        JSONObject jObject = new JSONObject(result.toString());

                        // A missing versao key makes get throw, which the catch below turns into a
                        // failed attempt, the same as an empty value.
                        if (!jObject.get("versao").toString().isEmpty() == true) {
                            sucesso = true;

                            if (url_atual == 0) {
                                URL_0 = 1;
                                URL_Principal = getString(R.string.UrlPrincipal_0);
                            } else if (url_atual == 1) {
                                URL_1 = 1;
                                URL_Principal = getString(R.string.UrlPrincipal_1);
                            } else if (url_atual == 2) {
                                URL_2 = 1;
                                URL_Principal = getString(R.string.UrlPrincipal_2);
                            } else {
                                URL_0 = 1;
                                URL_Principal = getString(R.string.UrlPrincipal_0);
                            }

                            // For example, if domain 0 returns 500 and domain 1 returns a
                            // non-empty versao, URL_1 becomes 1 and UrlPrincipal_1 is returned,
                            // both now and on later calls.
                            break;
                        } else {
                            sucesso = false;
                        }

                    }

                } catch (Exception ex) {
                    sucesso = false;
                    ex.printStackTrace();
                } finally {

                    if (conexao != null) {
                        conexao.disconnect();
                    }
                    // reader is still null when the response was not 200 or the connection failed.
                    // The resulting exception is caught here and only printed.
                    try {
                        reader.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

            }

            // When all three probes fail, domain 0 is returned and marked with URL_0, so later
            // calls also use it without probing again.
            if (sucesso == true) {
                return URL_Principal;
            } else {
                URL_0 = 1;
                return (getString(R.string.UrlPrincipal_0));
            }

        }

    }

    /**
     * Sends the new password to the server, taking the user name and the password as its two
     * parameters, in that order.
     */
    private class SalvarAlterarSenha extends AsyncTask<Object, Void, Integer> {

        /**
         * Builds an x-www-form-urlencoded body from the JSON keys, in the order keys() yields
         * them. For example, UsuarioOnline u1 and Senha a b encode as UsuarioOnline=u1&Senha=a+b,
         * and an empty object gives an empty string.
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
        public Integer doInBackground(Object... param) {

            String username = (String) param[0];
            String senha = (String) param[1];
            int tentativas = 0;
            HttpURLConnection conexao = null;
            Integer result = null;
            boolean salvo = false;

            // Makes up to 10 attempts. Any exception or non-200 response leads to another try, and
            // each failure can take up to the connect or read timeout.
            while ((tentativas < 10) && (salvo == false)) {
                try {

                    tentativas++;

                    // RetornarDominio is called on every attempt, but after its first call it
                    // returns the remembered domain, so a domain that later fails is not replaced.
                    String URL_Servidor = getString(R.string.DominioServidor) + RetornarDominio();
                    URL_Servidor = URL_Servidor + "/APP_AtualizarSenhaControle.php";

                    URL url = new URL(URL_Servidor);

                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("UsuarioOnline", username);
                    postDataParams.put("Senha", senha);

                    conexao = (HttpURLConnection) url.openConnection();
                    conexao.setReadTimeout(150000);
                    conexao.setConnectTimeout(15000);
                    conexao.setRequestMethod("POST");
                    conexao.setDoInput(true);
                    conexao.setDoOutput(true);

                    // The body must be written and the stream closed before getResponseCode, which
                    // sends the request and waits for the status.
                    OutputStream os = conexao.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conexao.getResponseCode();
                    // Only HTTP 200 counts as saved. The response body is never read.
                    if (responseCode == HttpURLConnection.HTTP_OK){
                        salvo = true;
                        result = 1;
                        break;
                    }


                } catch (Exception ex) {
                    salvo = false;
                    ex.printStackTrace();
                } finally {
                    if (conexao != null) {
                        conexao.disconnect();
                    }
                }
            }

            // The result is 1 after a 200 response, and null if all 10 attempts failed.
            return result;

        }

    }

    /**
     * On failure, conexao stays null and only an error dialog with the exception message is shown,
     * so later database calls in the click listener have no connection.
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
