/*
 * Shows a scrolling list of series entries in a RecyclerView, each row drawing an image and title
 * from a ListaContinueSeries item and reacting to taps, long presses and, in TV mode, remote keys.
 * Every play action goes through the array from MeuPlayerPadrao.VerificarPlayer to choose between
 * the in-app PlayerVod activity, an install prompt and an external player. A delete action removes
 * the row from the local assistidos_vod table and from the list, then starts DeletarAssistido to
 * send a POST to the server. That task gets its host from RetornarDominio, whose URL_ flags keep
 * the first domain that answered for the rest of the adapter's life. A trailing placeholder item
 * plus the isLoadingAdded flag make the last row render as a progress footer until
 * removeLoadingFooter drops it.
 */
package br1006.brazil.in.br.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br1006.brazil.in.br.Espelhamento;
import br1006.brazil.in.br.Listas.ListaContinueSeries;
import br1006.brazil.in.br.MeuPlayerPadrao;
import br1006.brazil.in.br.PlayerVod;
import br1006.brazil.in.br.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter with two view types; the list in movies is shared by the binding code, the footer
 * helpers and the delete actions, which change it directly and then notify the RecyclerView.
 */
public class AdapterContinueSeries extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type used only for the last row while isLoadingAdded is true; ITEM is used for every
     * other row.
     */
    private static final int LOADING = 1;
    private static final int ITEM = 0;
    private Context context;
    private FragmentActivity fragmentActivity;
    private NestedScrollView nestedScrollView;
    /**
     * Open database used on the main thread for local deletes and by DeletarAssistido to read the
     * user name.
     */
    private SQLiteDatabase conexao;
    private List<ListaContinueSeries> movies;
    /**
     * Only the value 1 turns on the remote-key and focus handlers in onBindViewHolder; any other
     * value leaves rows touch-only.
     */
    private int VerModoTV;
    /**
     * Must be true exactly while the placeholder added by addLoadingFooter is the last item,
     * because getItemViewType relies on both facts together.
     */
    private boolean isLoadingAdded = false;
    /**
     * Each flag becomes 1 once RetornarDominio has settled on that domain; they are checked in
     * order 0, 1, 2 so at most the first set one is used, and once any is set no further network
     * probing happens.
     */
    private int URL_0 = 0, URL_1 = 0, URL_2 = 0;

    public AdapterContinueSeries(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, SQLiteDatabase conexao, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = conexao;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    public List<ListaContinueSeries> getMovies() {
        return movies;
    }

    /**
     * Replaces the backing list without any notify call, so the caller has to refresh the
     * RecyclerView itself.
     */
    public void setMovies(List<ListaContinueSeries> movies) {
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than ITEM or LOADING; getItemViewType only ever returns
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.progress_favoritos_filmes, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        // Rows are inflated without being attached; the RecyclerView attaches them itself.
        View v1 = inflater.inflate(R.layout.continue_assistindo, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    // Returns the domain that already answered; otherwise tries each main domain in turn
    private String RetornarDominio() {
        // Fast path: after one successful or fallback resolution, every later call returns here
        // without network access.
        if (URL_0 == 1) {
            return context.getString(R.string.UrlPrincipal_0);
        }
        if (URL_1 == 1) {
            return context.getString(R.string.UrlPrincipal_1);
        }
        if (URL_2 == 1) {
            return context.getString(R.string.UrlPrincipal_2);
        }

        // x records which domain the current attempt uses, and each PosicaoSelecionada flag marks
        // a domain already tried so the three iterations visit domains 0, 1 and 2 in that order.
        int i = 0, x, PosicaoSelecionada_0 = 0, PosicaoSelecionada_1 = 0, PosicaoSelecionada_2 = 0;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String Dominio = "";

        // At most three attempts, one per domain; an exception or a non-200 answer just moves on
        // to the next domain.
        while (i < 3) {
            i++;
            try {
                if (PosicaoSelecionada_0 == 0) {
                    x = 0;
                    PosicaoSelecionada_0 = 1;
                    Dominio = context.getString(R.string.UrlPrincipal_0);
                } else if (PosicaoSelecionada_1 == 0) {
                    x = 1;
                    PosicaoSelecionada_1 = 1;
                    Dominio = context.getString(R.string.UrlPrincipal_1);
                } else if (PosicaoSelecionada_2 == 0) {
                    x = 2;
                    PosicaoSelecionada_2 = 1;
                    Dominio = context.getString(R.string.UrlPrincipal_2);
                } else {
                    x = 0;
                    PosicaoSelecionada_0 = 1;
                    Dominio = context.getString(R.string.UrlPrincipal_0);
                }

                // The full base is the DominioServidor prefix joined with the chosen domain; the
                // same join is repeated in DeletarAssistido.
                String UrlPrincipal = context.getString(R.string.DominioServidor) + Dominio;
                URL url = new URL(UrlPrincipal + "/versao.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Reads may wait up to 150 seconds, connects up to 15 seconds, so one failing
                // domain can hold the calling thread for a long time; this method is called from
                // DeletarAssistido's background thread.
                urlConnection.setReadTimeout(150000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Only an HTTP 200 counts as a possible answer; any other code falls through to
                // try the next domain.
                if (urlConnection.getResponseCode() == 200) {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuffer buffer = new StringBuffer("");
                    // Only the first line of the body is read and parsed.
                    String line = reader.readLine();
                    if (line != null) {
                        buffer.append(line);
                    }
                    reader.close();
                    JSONObject jsonObject = null;
                    // A closing brace is appended to the first line before it is parsed as JSON; a
                    // parse error lands in the catch and the next domain is tried.
                    jsonObject = new JSONObject(buffer.append("}").toString());
                    // A domain is accepted only when the versao field is present and non-empty; a
                    // missing field throws and is caught. Example: domain 0 throws on connect,
                    // domain 1 answers 200 with a non-empty versao, so URL_1 becomes 1 and
                    // UrlPrincipal_1 is returned now and on every later call.
                    if (!jsonObject.get("versao").toString().isEmpty()) {
                        if (x == 0) {
                            URL_0 = 1;
                            Dominio = context.getString(R.string.UrlPrincipal_0);
                        } else if (x == 1) {
                            URL_1 = 1;
                            Dominio = context.getString(R.string.UrlPrincipal_1);
                        } else if (x == 2) {
                            URL_2 = 1;
                            Dominio = context.getString(R.string.UrlPrincipal_2);
                        } else {
                            URL_0 = 1;
                            Dominio = context.getString(R.string.UrlPrincipal_0);
                        }
                        return Dominio;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The connection is closed after each attempt whether it succeeded or not; the
                // inner try keeps a failing reader close from escaping the loop.
                if (urlConnection != null) urlConnection.disconnect();
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // When no domain qualifies, domain 0 is marked as chosen, so later calls return it right
        // away without probing again.
        URL_0 = 1;
        return context.getString(R.string.UrlPrincipal_0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The item and position are captured as finals by every listener below, so actions act on
        // the data present when the row was bound.
        final ListaContinueSeries movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                final MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
                // The same player-choice array is reused by every listener of this row: element 0
                // equal to "0" opens PlayerVod, otherwise element 1 equal to "0" shows the install
                // prompt and element 2 is passed to the install or external-player call.
                final String[] returnPlayerPadrao = meuPlayerPadrao.VerificarPlayer(context);

                // Tapping the image and tapping the title run the same play logic; each opening of
                // PlayerVod passes IdVod from id_xtream and TipoAssistir "S".
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (returnPlayerPadrao[0].equals("0")) {
                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                            intent.putExtra("IdVod", movie.getid_xtream());
                            intent.putExtra("TipoAssistir", "S");
                            context.startActivity(intent);
                        } else {
                            //Player Externo
                            if (returnPlayerPadrao[1].equals("0")) {
                                // The install prompt cannot be dismissed by back or outside touch
                                // and has only the install button.
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                alert.setTitle(context.getString(R.string.Atencao));
                                alert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                alert.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Instalar app
                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                    }
                                });
                                alert.setCancelable(false);
                                alert.show();
                            } else {
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "S");
                            }
                        }
                    }
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (returnPlayerPadrao[0].equals("0")) {
                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                            intent.putExtra("IdVod", movie.getid_xtream());
                            intent.putExtra("TipoAssistir", "S");
                            context.startActivity(intent);
                        } else {
                            //Player Externo
                            if (returnPlayerPadrao[1].equals("0")) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                alert.setTitle(context.getString(R.string.Atencao));
                                alert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                alert.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Instalar app
                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                    }
                                });
                                alert.setCancelable(false);
                                alert.show();
                            } else {
                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "S");
                            }
                        }
                    }
                });

                // A long press on the image opens the options menu anchored on the image; it
                // returns true so no click follows.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(context, movieVH.thumbnail);
                        popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popupMenu.getMenu());
                        popupMenu.show();
                        final Espelhamento espelhamento = new Espelhamento();
                        final String[] returnEspelhamento = espelhamento.Espelhar(context);
                        // The mirroring entry is removed when element 0 of the mirroring array is
                        // "1" or element 1 is "0", so it is only offered otherwise.
                        if (returnEspelhamento[0].equals("1") || returnEspelhamento[1].equals("0")) {
                            popupMenu.getMenu().removeItem(R.id.EspelharAssistidos);
                        }
                        // The listener is attached after show, which still catches every selection
                        // because the menu only reports clicks after the user picks an item.
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.AssistirAssistidos:
                                        if (returnPlayerPadrao[0].equals("0")) {
                                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                            intent.putExtra("IdVod", movie.getid_xtream());
                                            intent.putExtra("TipoAssistir", "S");
                                            context.startActivity(intent);
                                        } else {
                                            //Player Externo
                                            if (returnPlayerPadrao[1].equals("0")) {
                                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                                alert.setTitle(context.getString(R.string.Atencao));
                                                alert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                alert.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //Instalar app
                                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                    }
                                                });
                                                alert.setCancelable(false);
                                                alert.show();
                                            } else {
                                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "S");
                                            }
                                        }
                                        return true;
                                    case R.id.DeletarAssistidos:
                                        // The local row is deleted first and synchronously, so it
                                        // is gone even if the server request fails or never
                                        // finishes.
                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                        DeletarAssistido d = new DeletarAssistido();
                                        // The task result is not read anywhere, so server failures
                                        // are not reported to the user.
                                        d.execute(movie.getid_xtream());
                                        // Removes the entry at the position captured at bind time
                                        // and notifies the RecyclerView; the full data-set refresh
                                        // afterwards rebinds every row so later rows get listeners
                                        // with their new positions.
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        return true;
                                    case R.id.EspelharAssistidos:
                                        // When element 0 is "1" an informational dialog is shown,
                                        // and the code still goes on to the install-or-mirror
                                        // check below.
                                        if (returnEspelhamento[0].equals("1")) {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                            alert.setTitle(context.getString(R.string.Atencao));
                                            alert.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                            alert.setPositiveButton("Ok", null);
                                            alert.setCancelable(false);
                                            alert.show();
                                        }
                                        // Element 2 equal to "0" leads to an install prompt for
                                        // the app named by element 3; otherwise mirroring starts
                                        // with element 3, the series id and "S".
                                        if (returnEspelhamento[2].equals("0")) {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                            alert.setTitle(context.getString(R.string.Atencao));
                                            alert.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
                                            alert.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //Instalar app
                                                    espelhamento.InstalarApp(returnEspelhamento[3], context);
                                                }
                                            });
                                            alert.setCancelable(false);
                                            alert.show();
                                        } else {
                                            espelhamento.RealizarEspelhamento(returnEspelhamento[3], context, movie.getid_xtream(), "S");
                                        }
                                        // The mirroring branch reports the click as not handled,
                                        // unlike the play and delete branches.
                                        return false;
                                }
                                return false;
                            }
                        });
                        return true;
                    }
                });

                // The long press on the title anchors the menu on the image as well; this menu
                // keeps every item the menu resource defines, but only play and delete are handled
                // and any other choice returns false.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(context, movieVH.thumbnail);
                        popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popupMenu.getMenu());
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.AssistirAssistidos:
                                        if (returnPlayerPadrao[0].equals("0")) {
                                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                            intent.putExtra("IdVod", movie.getid_xtream());
                                            intent.putExtra("TipoAssistir", "S");
                                            context.startActivity(intent);
                                        } else {
                                            //Player Externo
                                            if (returnPlayerPadrao[1].equals("0")) {
                                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                                alert.setTitle(context.getString(R.string.Atencao));
                                                alert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                alert.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //Instalar app
                                                        meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                    }
                                                });
                                                alert.setCancelable(false);
                                                alert.show();
                                            } else {
                                                meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "S");
                                            }
                                        }
                                        return true;
                                    case R.id.DeletarAssistidos:
                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                        DeletarAssistido d = new DeletarAssistido();
                                        d.execute(movie.getid_xtream());
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        return true;
                                }
                                return false;
                            }
                        });
                        return true;
                    }
                });

                // TV-mode remote handling is attached to the card, the view that receives focus
                // when the user navigates with a remote.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only key-down events act, so a single press does not trigger the
                            // action twice on key up.
                            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                                return false;
                            }
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                case KeyEvent.KEYCODE_ENTER:
                                    if (returnPlayerPadrao[0].equals("0")) {
                                        Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                        intent.putExtra("IdVod", movie.getid_xtream());
                                        intent.putExtra("TipoAssistir", "S");
                                        context.startActivity(intent);
                                    } else {
                                        //Player Externo
                                        if (returnPlayerPadrao[1].equals("0")) {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                            alert.setTitle(context.getString(R.string.Atencao));
                                            alert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                            alert.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //Instalar app
                                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                }
                                            });
                                            alert.setCancelable(false);
                                            alert.show();
                                        } else {
                                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "S");
                                        }
                                    }
                                    break;

                                // Volume and page keys stand in for a long press on remotes,
                                // opening the same play/delete menu.
                                case KeyEvent.KEYCODE_VOLUME_UP:
                                case KeyEvent.KEYCODE_VOLUME_DOWN:
                                case KeyEvent.KEYCODE_PAGE_UP:
                                case KeyEvent.KEYCODE_PAGE_DOWN:
                                    PopupMenu popupMenu = new PopupMenu(context, movieVH.thumbnail);
                                    popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popupMenu.getMenu());
                                    popupMenu.show();
                                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem item) {
                                            switch (item.getItemId()) {
                                                case R.id.AssistirAssistidos:
                                                    if (returnPlayerPadrao[0].equals("0")) {
                                                        Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                                        intent.putExtra("IdVod", movie.getid_xtream());
                                                        intent.putExtra("TipoAssistir", "S");
                                                        context.startActivity(intent);
                                                    } else {
                                                        //Player Externo
                                                        if (returnPlayerPadrao[1].equals("0")) {
                                                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                                            alert.setTitle(context.getString(R.string.Atencao));
                                                            alert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                            alert.setPositiveButton(context.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    //Instalar app
                                                                    meuPlayerPadrao.InstalarApp(returnPlayerPadrao[2], context);
                                                                }
                                                            });
                                                            alert.setCancelable(false);
                                                            alert.show();
                                                        } else {
                                                            meuPlayerPadrao.RealizarPLayerExterno(returnPlayerPadrao[2], context, movie.getid_xtream(), "S");
                                                        }
                                                    }
                                                    return true;
                                                case R.id.DeletarAssistidos:
                                                    conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                                    DeletarAssistido d = new DeletarAssistido();
                                                    d.execute(movie.getid_xtream());
                                                    movies.remove(position);
                                                    notifyItemRemoved(position);
                                                    notifyDataSetChanged();
                                                    return true;
                                            }
                                            return false;
                                        }
                                    });
                                    break;
                                // Stops any running fling and scrolls to the current position,
                                // which halts the outer scroll view so vertical D-pad moves only
                                // change focus.
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    nestedScrollView.fling(0);
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                            }
                            // Every key returns false, so focus movement and the system volume
                            // handling still run after the actions above.
                            return false;
                        }
                    });
                }

                // Loads the image with center crop at high priority; the same color fills the view
                // while loading and when loading fails, so the thumbnail always has a drawable.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                // Focus styling is only set up in TV mode; touch mode leaves the highlight views
                // in their inflated state.
                if(VerModoTV == 1){
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        // Each call builds a new solid black drawable, so no background instance
                        // is shared between rows.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable backGroud = new GradientDrawable();
                            backGroud.setColor(context.getResources().getColor(R.color.black));
                            return backGroud;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable backGroud = new GradientDrawable();
                            backGroud.setColor(context.getResources().getColor(R.color.background_color));
                            return backGroud;
                        }

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // On focus the image gets a white overlay tint, the border view
                                // appears and the title gets a black background; losing focus
                                // undoes all three.
                                movieVH.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // setBackground exists from API 16; older versions use
                                // setBackgroundDrawable with the same drawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextBlack());
                                }
                            } else {
                                // Clearing the filter on the current drawable removes the tint
                                // added on focus.
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                                } else {
                                    movieVH.iDNomeCategoriaExibir.setBackgroundDrawable(setBackGroudTextNormal());
                                }
                            }
                        }
                    });
                }
                break;
            case LOADING:
//              Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be a loading row, and only while the flag is set. Example:
        // with five items and a footer added, position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Sends the server-side delete for one series id off the main thread; returns 1 on HTTP 200, 0
     * on the first exception, and null after ten non-200 answers.
     */
    private class DeletarAssistido extends AsyncTask<Object, Void, Integer> {

        /**
         * Joins every key/value of the JSON object into a form-encoded body, each part URL-encoded
         * as UTF-8. Example: usuario "a b" and vod "7" give usuario=a+b&vod=7, in the key order
         * the JSON object's iterator yields.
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
        public Integer doInBackground(Object... params) {
            int i = 0;
            // The single parameter must be a String id; any other type fails the cast before any
            // request is sent.
            String vod = (String) params[0];

            // Expects the dados table to hold at least one row; the usuario of its first row is
            // sent with every attempt.
            Cursor cursor = conexao.rawQuery("SELECT usuario FROM dados", null);
            String usuario;
            try {
                cursor.moveToFirst();
                usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            } finally {
                cursor.close();
            }

            // Up to ten attempts, but only a non-200 answer leads to another one; an exception
            // ends the task at once.
            while (i < 10) {
                i++;
                HttpURLConnection urlConnection = null;
                try {
                    // The domain is resolved on every attempt; after the first resolution this
                    // returns the cached domain without network access.
                    String UrlPrincipal = context.getString(R.string.DominioServidor) + RetornarDominio();
                    URL url = new URL(UrlPrincipal + "/APP_DeletarAssistidos.php");
                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("usuario", usuario);
                    postDataParams.put("vod", vod);
                    Log.e("params", postDataParams.toString());
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setReadTimeout(150000 /* milliseconds */);
                    urlConnection.setConnectTimeout(15000 /* milliseconds */);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // The body is written and the stream closed before the response code is
                    // requested, which is what sends the POST.
                    writer.write(getPostDataString(postDataParams));
                    writer.flush();
                    writer.close();
                    os.close();
                    // Any 200 counts as success; the response body is not read.
                    if (urlConnection.getResponseCode() == 200) {
                        return 1;
                    }
                } catch (Exception ex) {
                    // Any failure, including a failed domain connection or write, ends the task
                    // with 0 without retrying.
                    return 0;
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Appends one item and notifies just that position, so the RecyclerView animates a single
     * insertion.
     */
    public void add(ListaContinueSeries r) {
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Items are added one by one, each with its own insertion notice.
     */
    public void addAll(List<ListaContinueSeries> moveResults) {
        for (ListaContinueSeries result : moveResults) {
            add(result);
        }
    }

    /**
     * Removes only the first match found by indexOf; an item not in the list is ignored.
     */
    public void remove(ListaContinueSeries r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The footer flag is reset first, then items are removed from the front until the list is
     * empty, each with its own removal notice.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * Sets the flag and appends an empty placeholder item, which getItemViewType then renders with
     * the progress layout while it stays last.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaContinueSeries());
    }

    /**
     * Clears the flag and drops whatever item is last, expecting it to be the footer placeholder;
     * on an empty list getItem throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaContinueSeries result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Direct index access; an out-of-range position throws.
     */
    public ListaContinueSeries getItem(int position) {
        return movies.get(position);
    }

    /**
     * Holds the image, border, card and title views of one row so binding does not search the view
     * tree again.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View ViewBorda;
        public CardView iDCardCategoriaFilmes;
        private TextView iDNomeCategoriaExibir;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = (TextView) itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDCardCategoriaFilmes = (CardView) itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * The loading row has no views to bind; its layout alone shows the progress indicator.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
