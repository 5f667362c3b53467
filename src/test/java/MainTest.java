/*
 * Starts an in-memory MongoDB server preloaded from the JSON files in stubs/data, runs Main on two
 * CSV files, then reads openData.communes and openData.departements to check the stored totals,
 * percentages and per-party vote counts. The same connection on localhost carries data from the
 * server setup, through Main, to the assertions.
 */
import static org.junit.Assert.assertEquals;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;

import org.junit.Test;

public class MainTest {
	
	@Test
	public void chargeCommunesEtDepartements() throws Exception{
		// The server must be bound on localhost:27017 before the client and Main connect to it.
		MongoServer serveur = ServeurMongo.demarrer("stubs/data");
		MongoClient client = new MongoClient("localhost");
		// The finally block closes the client and stops the server even when an assertion fails,
		// so the port is free for the next test.
		try{
			Main.main(new String[]{"stubs/data/communes.csv", "stubs/data/departements.csv"});
			DB db = client.getDB("openData");
			
			// PartiA is named twice in the row of commune 01 004: 3000 + 850; 2A also has a commune 004
			assertEquals(3850, voix(db.getCollection("communes").findOne(new BasicDBObject("_id", new BasicDBObject("idD", "01").append("idC", 4))), "PartiA").get("nbrV"));
			
			DBObject ain = db.getCollection("departements").findOne("01");
			assertEquals("84", ain.get("idR"));
			assertEquals(30000, ain.get("ins"));
			assertEquals(13000, ain.get("abs"));
			assertEquals(17000, ain.get("vot"));
			assertEquals(300, ain.get("blc"));
			assertEquals(150, ain.get("nul"));
			assertEquals(58000, ain.get("nbrIm"));
			assertEquals(9.1, ain.get("pourcentageIm"));
			assertEquals(7200, ain.get("nbrNais"));
			assertEquals(22500.5, ain.get("revenuMed"));
			assertEquals(6.2, ain.get("tauxChom"));
			DBObject partiA = voix(ain, "PartiA");
			assertEquals(7850, partiA.get("nbrV"));
			// 7850 / 17000 gives about 0.4618; it is computed in float, so the test compares it
			// with a 1e-6 tolerance.
			assertEquals(7850f / 17000, (double) partiA.get("pourcentage"), 1e-6);
			assertEquals(8700, voix(ain, "PartiB").get("nbrV"));
			
			// 2A is looked up as a string; its figures are stored as integers
			DBObject corse = db.getCollection("departements").findOne("2A");
			assertEquals(22000, corse.get("vot"));
			assertEquals(16000, corse.get("nbrIm"));
			assertEquals(10.0, corse.get("pourcentageIm"));
			assertEquals(1400, corse.get("nbrNais"));
			assertEquals(20300.0, corse.get("revenuMed"));
			assertEquals(9.0, corse.get("tauxChom"));
			assertEquals(12200, voix(corse, "PartiB").get("nbrV"));
		}finally{
			client.close();
			serveur.shutdownNow();
		}
	}
	
	@Test
	public void fichierAbsentSignaleSansException(){
		// Passes when no exception escapes, because lire reports the missing file and returns an
		// empty list, so the loop inserts nothing.
		new ReadCSV().parseCommune("stubs/data/absent.csv");
	}
	
	/**
	 * Returns the entry of the document's "liste" array whose "nomP" equals parti; if none
	 * matches, the AssertionError fails the test and prints the whole document.
	 */
	private DBObject voix(DBObject document, String parti){
		for(Object objet : (BasicDBList) document.get("liste")){
			if(parti.equals(((DBObject) objet).get("nomP"))){
				return (DBObject) objet;
			}
		}
		throw new AssertionError(parti + " absent de " + document);
	}
}
