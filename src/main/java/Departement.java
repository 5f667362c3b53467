/*
 * Builds department documents. Each one combines vote totals summed from the communes collection
 * with figures looked up in the immigration, birth, income and unemployment collections.
 * calculStats must run before any constructor, because it fills the static stats that each
 * constructor reads by department code. After construction the maj methods fill the demographic
 * fields before insert. A maj method that is not called leaves its field at zero.
 */
import com.mongodb.AggregationOutput;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.util.Arrays;
import java.util.Map;

import org.bson.Document;

public class Departement {
	private String codeD;
	private String nomD;
	private String codeR;
	/**
	 * Null when the communes aggregation produced no group for this code.
	 */
	private Stats.StatsVotes statsVotes;
	private int nbrImmigres;
	private double pourcentageImmigres;
	private int nbrNais;
	private double revenuMedian;
	private double tauxChomage;
	
	/**
	 * Shared by every instance and replaced on each calculStats call.
	 */
	private static Stats stats;		
	
	public Departement(String[] tabParser){
		codeR = tabParser[0];
		codeD = tabParser[1];
		nomD = tabParser[2];
		statsVotes = stats.getStatsVotes(codeD);
	}
	
	public static void calculStats(){
		// Groups all communes by department code and sums their turnout counts.
		AggregationOutput output = MongoUtils.getDB().getCollection("communes")
				.aggregate(Arrays.asList(
				new BasicDBObject("$group", // somme des inscrits abst etc pr chaque codeD
				new Document("_id", "$idD")
				.append("ins", new Document("$sum", "$ins")) 
				.append("abs", new Document("$sum", "$abs"))
				.append("vot", new Document("$sum", "$vot"))
				.append("blc", new Document("$sum", "$blc"))
				.append("nul", new Document("$sum", "$nul")))));
		
		stats = new Stats(output);
					
		// Unwinds each commune's list entries and sums the votes per department and list name. It
		// then regroups per department, pushing {nomP, nbrV}. Two communes in one department with
		// list A at 10 and 5 yield one entry A 15.
		AggregationOutput output2 = MongoUtils.getDB().getCollection("communes")
				.aggregate(Arrays.asList(
						new BasicDBObject("$unwind", "$liste"), 
						new BasicDBObject("$group",
						new Document("_id", new Document("idD", "$idD").append("nomP", "$liste.nomP"))
						.append("nbrVCount", new Document("$sum", "$liste.nbrV"))),
						new BasicDBObject("$group",
						new Document("_id", "$_id.idD")
						.append("liste", new Document("$push", new Document("nomP", "$_id.nomP").append("nbrV", "$nbrVCount"))))));
		
		// Must follow the constructor call above, since setMapVoix looks up the StatsVotes entries
		// it created.
		stats.setMapVoix(output2);
	}
	
	public void majImmigration(){
		DBCursor iterable = null;
		// Corsican codes 2A and 2B are matched as strings. All other codes are parsed to int to
		// match an integer key, so "01" queries 1.
		if(codeD.equals("2A") || codeD.equals("2B")){
			iterable = MongoUtils.getDB().getCollection("immigrationdepartements").find(new BasicDBObject("_id", codeD));
		}
		else{
			iterable = MongoUtils.getDB().getCollection("immigrationdepartements").find(new BasicDBObject("_id", Integer.parseInt(codeD)));
		}
		
		// Uses the first match only; next() throws NoSuchElementException when no document
		// matches.
		DBObject object = iterable.next();
		nbrImmigres = (int) object.get("nbImmigres");
		// The value may be stored as a double or as an integer. Casting an Integer to double
		// throws, so the catch widens the int instead.
		try{
			pourcentageImmigres = (double) object.get("poucentageImmigres");
		}catch(ClassCastException e){
			pourcentageImmigres = (int) object.get("poucentageImmigres");
		}
		System.out.println("Stats immigration ok");
	}
	
	public void majNaissance(){		
		DBCursor iterable = null;
		if(codeD.equals("2A") || codeD.equals("2B")){
			iterable = MongoUtils.getDB().getCollection("naissancesdepartements").find(new BasicDBObject("_id", codeD));
		}
		else{
			iterable = MongoUtils.getDB().getCollection("naissancesdepartements").find(new BasicDBObject("_id", Integer.parseInt(codeD)));
		}
		
		DBObject object = iterable.next();
		nbrNais = (int) object.get("nbNaissances");		
		System.out.println("Stats naissance ok");
	}
	
	public void majRevenu(){
		DBCursor iterable = null;
		if(codeD.equals("2A") || codeD.equals("2B")){
			iterable = MongoUtils.getDB().getCollection("revenudepartements").find(new BasicDBObject("_id", codeD));
		}
		else{
			iterable = MongoUtils.getDB().getCollection("revenudepartements").find(new BasicDBObject("_id", Integer.parseInt(codeD)));
		}
		
		DBObject object = iterable.next();
		// Same double-or-integer fallback as for the immigration percentage.
		try{
			revenuMedian = (double) object.get("revenuMedian");
		}catch(ClassCastException e){
			revenuMedian = (int) object.get("revenuMedian");
		}
		System.out.println("Stats revenu ok");
	}

	public void majChomage(){
		DBCursor iterable = null;
		if(codeD.equals("2A") || codeD.equals("2B")){
			// Unemployment rows are matched on the departement field rather than on _id.
			iterable = MongoUtils.getDB().getCollection("chomages").find(new BasicDBObject("departement", codeD));
		}
		else{
			iterable = MongoUtils.getDB().getCollection("chomages").find(new BasicDBObject("departement", Integer.parseInt(codeD)));
		}
		
		DBObject object = iterable.next();
		try{
			tauxChomage = (double) object.get("tauxChomage");
		}catch(ClassCastException e){
			tauxChomage = (int) object.get("tauxChomage");
		}
		System.out.println("Stats chomage ok");
	}
	
	public void insert(){
		BasicDBObject document = new BasicDBObject();		
		// _id is the department code, so inserting the same department twice fails on the
		// duplicate key.
		document.append("_id", codeD);
		document.append("nomD", nomD);
		document.append("idR", codeR);
		document.append("nbrIm", nbrImmigres);
		document.append("pourcentageIm", pourcentageImmigres);
		document.append("nbrNais", nbrNais);
		document.append("revenuMed", revenuMedian); 
		document.append("tauxChom", tauxChomage);
		document.append("ins", statsVotes.getInscrits());
		document.append("abs", statsVotes.getAbstentions());
		document.append("vot", statsVotes.getVotants());
		document.append("blc", statsVotes.getBlancs());
		document.append("nul", statsVotes.getNuls());
		
		BasicDBList listeVoix = new BasicDBList();
		for(Map.Entry<String, Integer> entry : statsVotes.getMapVoix().entrySet()){
			// The float cast avoids integer division. pourcentage is a fraction of voters, not a
			// percentage: 150 votes out of 600 voters gives 0.25. Zero voters gives NaN or
			// Infinity.
			listeVoix.add(new BasicDBObject("nomP",entry.getKey()).append("nbrV", entry.getValue()).append("pourcentage", (float)entry.getValue()/statsVotes.getVotants()));
		}
	    document.append("liste", listeVoix);
		
	    MongoUtils.getDB().getCollection("departements").insert(document);		
	}
	
}
