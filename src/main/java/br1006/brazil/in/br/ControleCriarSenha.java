/*
 * An activity that lets the user set a new parental-control password. On a click it checks that
 * the two fields match, and the success dialog's OK button does three things: it starts
 * SalvarAlterarSenha to send the logged-in username and the new password to the server, writes the
 * password into the local dados table, and returns to ControlePais. The background task builds its
 * URL from a server prefix plus the host chosen by RetornarDominio. RetornarDominio probes up to
 * three hosts through versao.php and caches the winner in the URL_0..URL_2 flags. criarConexao
 * must run before onCreate reads the username from SQLite.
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

public class ControleCriarSenha extends AppCompatActivity {

	// Indica qual URL (0, 1 ou 2) já respondeu e está habilitada.
	private int URL_0 = 0;
	/**
	 * Every flag starts at 0 for each new activity instance, so probing happens again per
	 * instance; RetornarDominio checks them in the order 0, 1, 2.
	 */
	private int URL_1 = 0;
	private int URL_2 = 0;
	
	/**
	 * Opened by criarConexao; used on the UI thread for both the username query and the password
	 * update.
	 */
	private SQLiteDatabase conexao;
	private DadosOpenHelper dadosOpenHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.criar_senha_controle);
		setTitle(getString(R.string.definir_senha));

		// Must come before the rawQuery below, which reads through conexao.
		criarConexao();
		
		final EditText newSenha = (EditText) findViewById(R.id.NewSenha);
		final EditText confirmarNewSenha = (EditText) findViewById(R.id.ConfirmarNewSenha);

		Button button = (Button) findViewById(R.id.IDBotaoSolicitarVOD);
		
		// Pega nome do usuario logado.
		String mSQL = "SELECT usuario FROM dados WHERE id = '1'";
		// Assumes a row with id '1' exists; on an empty cursor moveToFirst returns false and
		// getString fails.
		Cursor cursor = conexao.rawQuery(mSQL, null);
		cursor.moveToFirst();
		// Pegou nome do usuario logado.
		final String Myusuario =  cursor.getString( cursor.getColumnIndexOrThrow( "usuario" ));
		cursor.close();

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Read once per click, so the dialog's OK handler sends exactly this text even if
				// the field changes afterwards.
				final String newSenhaText = newSenha.getText().toString();

				// New senha igual confirmar new senha.
				if (!newSenhaText.equals( confirmarNewSenha.getText().toString())){

					// Senhas não coincidem
					AlertDialog.Builder NetworkDialog = new AlertDialog.Builder(ControleCriarSenha.this);
					NetworkDialog.setTitle(getString(R.string.Atencao));
					NetworkDialog.setMessage(getString(R.string.Senhasnaocoincidem));
					NetworkDialog.setNeutralButton("OK", null);
					NetworkDialog.show();

				} else {

					AlertDialog.Builder NetworkDialog = new AlertDialog.Builder(ControleCriarSenha.this);
					NetworkDialog.setTitle(getString(R.string.Sucesso));
					NetworkDialog.setMessage(getString(R.string.SenhaDefinidaSucesso));
					NetworkDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Envia a nova senha ao servidor.
							new SalvarAlterarSenha().execute(Myusuario, newSenhaText);

							// Salva no sqlite.
							ContentValues valores = new ContentValues();
							valores.put("senha_controle_pais", newSenhaText);
							// A null where clause updates every row of dados, not only the row
							// with id 1.
							conexao.update("dados", valores, null, null);

							finish();
							Intent i = new Intent(ControleCriarSenha.this, ControlePais.class);
							// CLEAR_TOP makes an existing ControlePais in the back stack come
							// forward with the activities above it removed, instead of stacking a
							// new copy.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);

						}
					});
					// The user cannot dismiss the dialog with back; only OK closes it and runs the
					// save.
					NetworkDialog.setCancelable(false);
					NetworkDialog.show();
					
				}				
				
			}
			
		});
		
	}

	/**
	 * Expects two String arguments, username then password; returns 1 once the server answers HTTP
	 * 200.
	 */
	private class SalvarAlterarSenha extends AsyncTask< Object , Void , Integer> {

		/**
		 * Builds a form-urlencoded body in the order the key iterator yields, e.g.
		 * UsuarioOnline=u1&Senha=a+b for the password "a b".
		 */
		public String getPostDataString(JSONObject params) throws Exception {

			StringBuilder result = new StringBuilder();
			boolean first = true;

			Iterator<String> itr = params.keys();
			while(itr.hasNext()){

				String key = itr.next();
				Object value = params.get(key);

				// The first pair gets no leading "&", so separators fall only between pairs.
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
		public Integer doInBackground(Object...  paramsObject) {
			
			int isPassed = 0;
			
			String Usuario = (String) paramsObject[0];
			String newSenha = (String) paramsObject[1];

			HttpURLConnection urlConnection = null;
			// Makes up to ten attempts; a 200 returns at once, while any other code or an
			// exception moves on to the next attempt.
			for (int tempoConexao = 0; tempoConexao < 10 && isPassed == 0; tempoConexao++) {
				try {
					URL url;

					// Dominio + URL API.
					String link = getString(R.string.DominioServidor) + RetornarDominio() + "/APP_AtualizarSenhaControle.php";
					url = new URL(link);

					// Parâmetros enviados ao servidor.
					JSONObject params = new JSONObject();
					params.put("UsuarioOnline", Usuario);
					params.put("Senha", newSenha);

					urlConnection = (HttpURLConnection) url.openConnection();

					urlConnection.setReadTimeout(150000);
					urlConnection.setConnectTimeout(15000);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true); //Writes Output on web

					OutputStream os = urlConnection.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					// The body must be written and closed before getResponseCode, which completes
					// the request.
					writer.write(getPostDataString(params));
					writer.flush();
					writer.close();
					os.close();

					int responseCode = urlConnection.getResponseCode();

					if (responseCode == HttpURLConnection.HTTP_OK) {

						return 1;
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
				
			}
			
			// After ten failed attempts the result is null, not 0.
			return null;
		}

	}

	private String RetornarDominio() {

		if (URL_0 == 1) {

			return getString(R.string.UrlPrincipal_0);

		} else if (URL_1 == 1){

			return getString(R.string.UrlPrincipal_1);

		} else if (URL_2 == 1){

			return getString(R.string.UrlPrincipal_2);

		}

		boolean PrimeiraVez_0 = false;
		boolean PrimeiraVez_1 = false;
		boolean PrimeiraVez_2 = false;

		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		// Índice da URL testada nesta tentativa.
		int conexao = 0;
		String DominioPronto;

		// Three passes try each host once, in the order 0, 1, 2.
		for (int tempoConexao = 0; tempoConexao < 3; tempoConexao++) {
			try {

				if (PrimeiraVez_0 == false){
					DominioPronto = getString(R.string.UrlPrincipal_0);
					PrimeiraVez_0 = true;
					conexao = 0;
				} else if (PrimeiraVez_1 == false){
					DominioPronto = getString(R.string.UrlPrincipal_1);
					PrimeiraVez_1 = true;
					conexao = 1;
				} else if (PrimeiraVez_2 == false){
					DominioPronto = getString(R.string.UrlPrincipal_2);
					PrimeiraVez_2 = true;
					conexao = 2;
				} else {
					DominioPronto = getString(R.string.UrlPrincipal_0);
					PrimeiraVez_0 = true;
					conexao = 0;
				}

				URL url;

				// Dominio + URL API.
				String link = getString(R.string.DominioServidor) + DominioPronto + "/versao.php";
				url = new URL(link);

				urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.setReadTimeout(150000);
				urlConnection.setConnectTimeout(15000);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true); //Writes Output on web

				// No body is written; getResponseCode alone sends the probe.
				int responseCode = urlConnection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {

					reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					StringBuffer buffer = new StringBuffer("");

					// Lê apenas a primeira linha da resposta.
					String linha = reader.readLine();
					if (linha != null) {
						buffer.append(linha);
					}

					reader.close();

					// Only the first response line is read, and a closing brace is added to it,
					// e.g. {"versao":"3" becomes {"versao":"3"}. A missing "versao" key throws,
					// and the catch moves on to the next host.
					buffer.append("}");
					JSONObject resp = new JSONObject(buffer.toString());
					if (!resp.get("versao").toString().isEmpty()) {

						// Marking the host that answered lets later calls return at the top
						// without probing.
						if (conexao == 0) {
							URL_0 = 1;
							return getString(R.string.UrlPrincipal_0);
						} else if (conexao == 1) {
							URL_1 = 1;
							return getString(R.string.UrlPrincipal_1);
						} else if (conexao == 2) {
							URL_2 = 1;
							return getString(R.string.UrlPrincipal_2);
						} else {
							URL_0 = 1;
							return getString(R.string.UrlPrincipal_0);
						}

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}

				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		// If no host answered, host 0 is marked and used, so later calls stop probing.
		URL_0 = 1;
		return getString(R.string.UrlPrincipal_0);

	}

	/**
	 * If opening fails, conexao stays null and the SQLException message is shown in a dialog.
	 */
	private void criarConexao(){

		try	{
			dadosOpenHelper = new DadosOpenHelper( this );
			conexao = dadosOpenHelper.getWritableDatabase();
		
		}catch (SQLException ex){
		
			AlertDialog.Builder dlg = new AlertDialog.Builder( this );
			dlg.setTitle("Erro");
			dlg.setMessage(ex.getMessage());
			dlg.setNeutralButton("OK", null);
			dlg.show();
		
		}
		
	}	
	  
}
