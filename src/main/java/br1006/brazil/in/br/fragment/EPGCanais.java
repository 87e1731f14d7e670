/*
 * Shows a vertical list of program-guide entries for one channel on one day. The day number, month
 * number and channel come from the fragment arguments. The list is built once per view from the
 * database opened in onCreateView, and the helper is closed in onDestroyView.
 */
package br1006.brazil.in.br.fragment;

import android.app.AlertDialog;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br1006.brazil.in.br.Adapter.AdapterSelecaoEPG;
import br1006.brazil.in.br.Listas.ListaSelecaoEPG;
import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;

import java.util.List;

public class EPGCanais extends Fragment {

    private RecyclerView rv;

    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    private AdapterSelecaoEPG adapter;
    private LinearLayoutManager linearLayoutManager;

    private List<ListaSelecaoEPG> listaSelecaoEPG;

    private String DiaNumero;
    private String MesNumero;

    private ProgressBar progressBar;

    private String canal;

    public EPGCanais() {
    }

    public static EPGCanais newInstance(String param1, String param2) {
        EPGCanais fragment = new EPGCanais();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.epg_selecao, container, false);

        criarConexao();

        // The caller must supply "DiaNumero", "MesNumero" and "canal" in the arguments bundle;
        // they are read as strings and passed straight to the list query.
        DiaNumero = getArguments().getString("DiaNumero");
        MesNumero = getArguments().getString("MesNumero");
        canal  = getArguments().getString("canal");

        rv = (RecyclerView) view.findViewById(R.id.IDExibeSelecaoEPG);

        // The connection must already be open here, since the entries are read from conexao at
        // this point and not refreshed later.
        listaSelecaoEPG = ListaSelecaoEPG.createMovies(DiaNumero, MesNumero, canal, conexao);
        adapter = new AdapterSelecaoEPG(getContext(), getActivity(), listaSelecaoEPG);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        return view;
    }

    private void criarConexao() {

        try {
            // A new helper is created for every view; on an SQLException a dialog shows the
            // message.
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the helper and clearing both fields means the next onCreateView opens a fresh
        // connection through criarConexao.
        if (dadosOpenHelper != null) {
            dadosOpenHelper.close();
            dadosOpenHelper = null;
            conexao = null;
        }
    }

}
