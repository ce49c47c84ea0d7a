/*
 * Wraps AutocompleteDao so each public call opens the DAO, does one operation and closes it again.
 * It stores suggestion values under group names, reads them back per group, and seeds two groups,
 * region and variety, with a fixed list of names. isAutocompleteInicialized tells callers whether
 * that seeding has happened, so they can run initializeAutocomplete once before they read
 * suggestions.
 */
package com.valteren.facade;

import android.content.Context;

import com.valteren.dao.AutocompleteDao;

import java.io.Serializable;
import java.util.List;

public class AutocompleteFacade implements Serializable {
	private AutocompleteDao autocompleteDao;

	public AutocompleteFacade(Context context) {
		super();
		autocompleteDao = new AutocompleteDao(context);
	}
	
	/**
	 * The group comes first and the value second; the seeding calls below keep that order, as in
	 * region followed by Alella.
	 */
	public void addAutocompleteValue(String group, String value) {
		autocompleteDao.open();
		autocompleteDao.addAutocompleteValue(group, value) ;
		autocompleteDao.close();
	}
	
	/**
	 * The list comes straight from the DAO for the given group; this method neither filters nor
	 * sorts it.
	 */
	public List<String> getAutocompleteValues(String group) {
		autocompleteDao.open();
		List<String> returnList = autocompleteDao.getAutocompleteValues(group);
		autocompleteDao.close();
		return returnList;
	}

	/**
	 * Seeds 56 region values and 30 variety values, 86 inserts in all. Each addAutocompleteValue
	 * call opens and closes the DAO around its own insert, inside the outer open and close here.
	 * The method does not look for existing entries itself; isAutocompleteInicialized is the check
	 * for that.
	 */
	public void initializeAutocomplete() {
		autocompleteDao.open();
		// Alella must stay the first region inserted, because isAutocompleteInicialized looks for
		// exactly this region and Alella pair.
		addAutocompleteValue("region", "Alella");
		addAutocompleteValue("region", "Alicante");
		addAutocompleteValue("region", "Almansa");
		addAutocompleteValue("region", "Ampurdán-Costa Brava");
		addAutocompleteValue("region", "Bierzo");
		addAutocompleteValue("region", "Binissalem-Mallorca");
		addAutocompleteValue("region", "Bullas");
		addAutocompleteValue("region", "Calatayud");
		addAutocompleteValue("region", "Rioja");
		addAutocompleteValue("region", "Campo de borja");
		addAutocompleteValue("region", "Cariñena");
		addAutocompleteValue("region", "Catalunya");
		addAutocompleteValue("region", "Chacolí de Vizcaya - Bizkaiko Txakolina");
		addAutocompleteValue("region", "Chacolí de Getaria - Getaiko Txakolina");
		addAutocompleteValue("region", "Cigales");
		addAutocompleteValue("region", "Conca de barberá");
		addAutocompleteValue("region", "Condado de huelva");
		addAutocompleteValue("region", "Costers del Segre");
		addAutocompleteValue("region", "El Hierro");
		addAutocompleteValue("region", "Jerez-Xeres-Sherry Y Manzanilal Sanlucar De Barrameda");
		addAutocompleteValue("region", "Jumilla");
		addAutocompleteValue("region", "La Mancha");
		addAutocompleteValue("region", "La Palma");
		addAutocompleteValue("region", "Lanzarote");
		addAutocompleteValue("region", "Málaga");
		addAutocompleteValue("region", "Méntrida");
		addAutocompleteValue("region", "Mondéjar");
		addAutocompleteValue("region", "Monterrei");
		addAutocompleteValue("region", "Montilla-Moriles");
		addAutocompleteValue("region", "Montsant");
		addAutocompleteValue("region", "Navarra");
		addAutocompleteValue("region", "Penedés");
		addAutocompleteValue("region", "Pla de Bages");
		addAutocompleteValue("region", "Pla I Llevant");
		addAutocompleteValue("region", "Priorat");
		addAutocompleteValue("region", "Rias Baixas");
		addAutocompleteValue("region", "Ribeiro");
		addAutocompleteValue("region", "Ribera del Duero");
		addAutocompleteValue("region", "Ribera del Guadiana");
		addAutocompleteValue("region", "Ribera Sacra");
		addAutocompleteValue("region", "Rueda");
		addAutocompleteValue("region", "Somontano");
		addAutocompleteValue("region", "Taraconte-Acentejo");
		addAutocompleteValue("region", "Tarragona");
		addAutocompleteValue("region", "Terra Alta");
		addAutocompleteValue("region", "Toro");
		addAutocompleteValue("region", "Utiel-Requena");
		addAutocompleteValue("region", "Valdeorras");
		addAutocompleteValue("region", "Valdepeñas");
		addAutocompleteValue("region", "Valencia");
		addAutocompleteValue("region", "Valle de Güimar");
		addAutocompleteValue("region", "Valle de la Orotava");
		addAutocompleteValue("region", "Vinos de la Gomera");
		addAutocompleteValue("region", "Vinos de Madrid");
		addAutocompleteValue("region", "Ycoden-Daute-Isora");
		addAutocompleteValue("region", "Yecla");
		
		//Tintas
		addAutocompleteValue("variety", "Brancellao");
		addAutocompleteValue("variety", "Cabernet-Sauvignon");
		// Cariñena appears in both groups, as a region and as a variety; the two entries are kept
		// apart by their group names.
		addAutocompleteValue("variety", "Cariñena");
		addAutocompleteValue("variety", "Cencibel");
		addAutocompleteValue("variety", "Ferrón");
		addAutocompleteValue("variety", "Garnacha Tinta");
		addAutocompleteValue("variety", "Graciano");
		addAutocompleteValue("variety", "Mazuela");
		addAutocompleteValue("variety", "Merlot");
		addAutocompleteValue("variety", "Monastrell");
		addAutocompleteValue("variety", "Syrah");
		addAutocompleteValue("variety", "Tempranillo");
		addAutocompleteValue("variety", "Tinta de Toro");

		//Blancas
		addAutocompleteValue("variety", "Airen");
		addAutocompleteValue("variety", "Albariño");
		addAutocompleteValue("variety", "Albillo");
		addAutocompleteValue("variety", "Chardonnay");
		addAutocompleteValue("variety", "Garnacha Blanca");
		addAutocompleteValue("variety", "Godello");
		addAutocompleteValue("variety", "Macabeo");
		addAutocompleteValue("variety", "Malvasía");
		addAutocompleteValue("variety", "Moscatel de Alejandría");
		addAutocompleteValue("variety", "Palomino");
		addAutocompleteValue("variety", "Parellada");
		addAutocompleteValue("variety", "Pinot Noir");
		addAutocompleteValue("variety", "Sauvignon Blanc");
		addAutocompleteValue("variety", "Treixadura");
		addAutocompleteValue("variety", "Verdejo");
		addAutocompleteValue("variety", "Viura");
		addAutocompleteValue("variety", "Xarel.lo");
		
		autocompleteDao.close();
	}

	/**
	 * Checks only the region and Alella pair, the first value seeded, so once that single insert
	 * has happened it reports true even if the later inserts of a seeding run did not complete.
	 */
	public Boolean isAutocompleteInicialized() {
		autocompleteDao.open();
		Boolean returnBoolean =  autocompleteDao.existAutocompleteValue("region", "Alella");
		autocompleteDao.close();
		return returnBoolean;
	}

}
