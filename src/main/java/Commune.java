/*
 * Builds one commune from a CSV row already split into fields and stores it as a MongoDB document.
 * Fields 0 to 8 are fixed: department, commune and turnout counts. The rest are pairs of list name
 * and vote count. printInfoGlobales prints the fixed fields only.
 */
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One parsed CSV row for a commune, stored as one document in the "communes" collection with
 * (codeDepartement, codeCommune) as _id, since commune numbers restart in each department.
 */
public class Commune {
	private int codeCommune;
	private String nomCommune;
	private String codeDepartement;
	private String nomDepartement;
	private int inscrits;
	private int abstentions;
	private int votants;
	private int blancs;
	private int nuls;
	private HashMap<String,Integer> mapVoix;
	
	public Commune(String[] tabParser){
		codeDepartement = tabParser[0];
		nomDepartement = tabParser[1];
		codeCommune = Integer.parseInt(tabParser[2]);
		nomCommune = tabParser[3];
		inscrits = Integer.parseInt(tabParser[4]);
		abstentions = Integer.parseInt(tabParser[5]);
		votants = Integer.parseInt(tabParser[6]);
		blancs = Integer.parseInt(tabParser[7]);
		nuls = Integer.parseInt(tabParser[8]);
		mapVoix = new HashMap<String,Integer>();
		// Pairs start at index 9 and step by two, so a 13-field row reads names at 9 and 11. The
		// loop reads index i+1, so it expects an even number of fields after index 8.
		for(int i = 9; i < tabParser.length; i+=2){
			int nbrVoixAvant = 0;
			// A list name repeated in one row has its votes summed: "A",10 then "A",5 stores 15.
			if(mapVoix.containsKey(tabParser[i])){
				nbrVoixAvant = mapVoix.get(tabParser[i]);
			}
			mapVoix.put(tabParser[i], nbrVoixAvant+Integer.parseInt(tabParser[i+1]));
		}
	}
	
	public void insert(){
		BasicDBObject document = new BasicDBObject();		
		document.append("_id", new BasicDBObject("idD", codeDepartement).append("idC", codeCommune));
		document.append("nomC", nomCommune);
		// idD is repeated outside _id so that the department aggregations can group on $idD.
		document.append("idD", codeDepartement);
		document.append("nomD", nomDepartement);
		document.append("ins", inscrits);
		document.append("abs", abstentions);
		document.append("vot", votants);
		document.append("blc", blancs);
		document.append("nul", nuls);
		
		// The entries follow HashMap iteration order, not the order of the CSV columns.
		BasicDBList arrayVoix = new BasicDBList();
		for(Map.Entry<String, Integer> entry : mapVoix.entrySet()){
			arrayVoix.add(new BasicDBObject("nomP",entry.getKey()).append("nbrV", entry.getValue()));
		}
	    document.append("liste", arrayVoix);
	    
		// _id is (department, commune), so inserting the same commune twice fails on the duplicate key.
		MongoUtils.getDB().getCollection("communes").insert(document);		
	}
	
	public void printInfoGlobales(){
		System.out.println(codeDepartement + " " + nomDepartement + " " +
			codeCommune + " " + nomCommune + " " +
			inscrits + " " + abstentions + " " +
			votants + " " + blancs + " " + nuls);
	}
}
