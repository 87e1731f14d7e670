/*
 * Takes a username and password, refuses empty ones, and posts them to the panel's APP_Login.php
 * on a background AsyncTask behind a modal progress dialog. The JSON answer counts only with
 * STATUS equal to SUCESSO; then Salvar rewrites the local tables in one SQLite transaction before
 * MainActivity starts and this activity finishes. Every refusal goes through Recusar, which shakes
 * the form and shows a toast: empty field, failed call, wrong status or failed save. The other
 * button swaps in CriarTeste with a back stack entry.
 */
package br1006.brazil.in.br;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import br1006.brazil.in.br.database.DadosOpenHelper;

/**
 * The login form of MainLogin. The user and password go to the panel's APP_Login.php; on success
 * the account becomes the dados row with id 1, the tables get the catalogue and the account's
 * saved favourites, watched items and player settings, and MainActivity opens.
 */
public class Login_Fragment extends Fragment implements View.OnClickListener {

    // Tables filled from the panel's answer, each from the array of the same name.
    private static final String[] TABELAS = {"canal", "radio", "filmes", "series", "kids", "`show`",
            "novidade_filme", "novidade_serie", "novidade_kids", "novidade_show", "epg_data",
            "favoritos", "assistidos_vod", "serie_info", "kids_info", "tempo_assistido", "player"};

    /**
     * The inflated form, kept so Recusar can shake it and anchor the toast.
     */
    private View view;
    private EditText usuario;
    private EditText senha;
    private Animation shakeAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_fragment, container, false);
        usuario = (EditText) view.findViewById(R.id.login_usuario);
        senha = (EditText) view.findViewById(R.id.login_senha);
        view.findViewById(R.id.loginBtn).setOnClickListener(this);
        view.findViewById(R.id.criarTesteBtn).setOnClickListener(this);
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // The user name is trimmed before the empty check and the send; the password is
                // sent exactly as typed.
                String getUsuario = usuario.getText().toString().trim();
                String getSenha = senha.getText().toString();
                if (getUsuario.isEmpty()) {
                    Recusar(getString(R.string.UsuarioObrigatorio));
                } else if (getSenha.isEmpty()) {
                    Recusar(getString(R.string.SenhaObrigatorio));
                } else {
                    // The pair arrives in doInBackground as params[0] and params[1], in that
                    // order.
                    new TarefaLogin().execute(getUsuario, getSenha);
                }
                break;
            case R.id.criarTesteBtn:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.left_enter, R.anim.right_out)
                        .replace(R.id.frameContainer, new CriarTeste())
                        .addToBackStack(null).commit();
                break;
        }
    }

    private void Recusar(String mensagem) {
        view.startAnimation(shakeAnimation);
        new CustomToast().Show_Toast(getActivity(), view, mensagem);
    }

    private class TarefaLogin extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.Carregando));
            // Not cancellable, so the form cannot be used again until onPostExecute dismisses the
            // dialog.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // A network failure, a null answer or text that is not a JSON object all become null,
            // which onPostExecute reports as a general error.
            try {
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("usuario", params[0]);
                postDataParams.put("senha", params[1]);
                String resposta = Utils.EnviarPainel(getActivity(), "APP_Login.php", postDataParams);
                return resposta == null ? null : new JSONObject(resposta);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject conta) {
            pDialog.dismiss();
            if (conta == null) {
                Recusar(getString(R.string.OcorreuUmErroTenteMaistarde));
            } else if (!"SUCESSO".equals(conta.optString("STATUS"))) {
                Recusar(getString(R.string.UsuarioSenhaInvalidos));
            } else {
                try {
                    // If Salvar throws, its transaction is rolled back and the user stays on the
                    // form with the error toast.
                    Salvar(conta);
                } catch (Exception e) {
                    Recusar(getString(R.string.OcorreuUmErroTenteMaistarde));
                    return;
                }
                // MainActivity finds the dados row written by Salvar and so stays open instead of
                // returning to login.
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        }
    }

    // The account as row 1 of dados, then every table from the answer, in one transaction.
    private void Salvar(JSONObject conta) throws Exception {
        // Writable connection opened for this save only and closed in the finally block.
        SQLiteDatabase conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();
        // Without setTransactionSuccessful, endTransaction rolls back every delete and insert, so
        // a failure keeps the previous data whole.
        conexao.beginTransaction();
        try {
            // Removes any earlier account so the one from this answer is the only dados row.
            conexao.delete("dados", null, null);
            ContentValues dados = Valores(conta.getJSONObject("dados"));
            // Forces id 1, the row MainActivity and the players query.
            dados.put("id", 1);
            conexao.insertOrThrow("dados", null, dados);
            // Each table is emptied even when the answer lacks its array, so stale rows never
            // survive a new login.
            for (String tabela : TABELAS) {
                conexao.delete(tabela, null, null);
                // The backticks only quote the SQL table name; the JSON array is looked up as
                // "show".
                JSONArray linhas = conta.optJSONArray(tabela.replace("`", ""));
                // A missing array is null and leaves the table empty.
                for (int i = 0; linhas != null && i < linhas.length(); i++) {
                    conexao.insertOrThrow(tabela, null, Valores(linhas.getJSONObject(i)));
                }
            }
            // Reached only when every insert succeeded, since insertOrThrow throws on the first
            // failed row.
            conexao.setTransactionSuccessful();
        } finally {
            conexao.endTransaction();
            conexao.close();
        }
    }

    /**
     * Turns one JSON object into column values, one per key, so the JSON keys must match column
     * names or insertOrThrow fails.
     */
    private static ContentValues Valores(JSONObject linha) throws Exception {
        ContentValues valores = new ContentValues();
        Iterator<String> colunas = linha.keys();
        while (colunas.hasNext()) {
            String coluna = colunas.next();
            // Every value is stored through toString, so numbers and booleans arrive as text.
            valores.put(coluna, linha.get(coluna).toString());
        }
        return valores;
    }
}
