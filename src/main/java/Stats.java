/*
 * Holds per-department vote totals in a static map keyed by department code. It is filled from the
 * two aggregation results built in Departement.calculStats. The constructor creates one StatsVotes
 * per group, and setMapVoix then adds each department's per-list votes. The map is static, so a
 * new Stats adds to or replaces existing entries instead of starting empty.
 */
import com.mongodb.AggregationOutput;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.HashMap;

public class Stats {
	private static HashMap<String,StatsVotes> mapStatsVotes = new HashMap<String, StatsVotes>();
	
	public Stats(AggregationOutput output){
		
		for (DBObject result : output.results()) {
			// _id carries the department code the first pipeline grouped on.
			String id = (String)result.get("_id");
			// The int casts need $sum to return Integer; a total too large for int comes back as
			// Long and the cast throws.
			int inscrits = (int)result.get("ins");
			int abstentions = (int)result.get("abs");
			int votants = (int)result.get("vot");
			int blancs = (int)result.get("blc");
			int nuls = (int)result.get("nul");
			mapStatsVotes.put(id, new StatsVotes(inscrits,abstentions,votants,blancs,nuls));
		}
	}
	
	public void setMapVoix(AggregationOutput output2){
		for (DBObject result : output2.results()) {
			String id = (String)result.get("_id");
			// The result is null for a department missing from the first pipeline. Both pipelines
			// group the same collection, so their department codes match.
			StatsVotes statsVotes = mapStatsVotes.get(id);
			BasicDBList listeVoix = (BasicDBList)result.get("liste");
			statsVotes.setMapVoix(listeVoix);
			mapStatsVotes.put(id, statsVotes);
		}
	}
	
	public StatsVotes getStatsVotes(String idD){
		return mapStatsVotes.get(idD);		
	}

	public class StatsVotes{
		private int inscrits;
		private int abstentions;
		private int votants;
		private int blancs;
		private int nuls;
		private HashMap<String,Integer> mapVoix = new HashMap<>();
		
		public StatsVotes(int inscrits, int abstentions, int votants, int blancs, int nuls){
			this.inscrits = inscrits;
			this.abstentions = abstentions;
			this.votants = votants;
			this.blancs = blancs;
			this.nuls = nuls;
		}

		/**
		 * Adds to the existing map; a name already present is overwritten, not summed.
		 */
		public void setMapVoix(BasicDBList listeVoix){
			for (Object object : listeVoix) {
				BasicDBObject obj = (BasicDBObject) object;
				String nomP = obj.getString("nomP");
				Integer nbrV = obj.getInt("nbrV");
				mapVoix.put(nomP, nbrV);
			}			
		}
		
		public int getInscrits(){
			return inscrits;
		}

		public int getAbstentions(){
			return abstentions;
		}

		public int getVotants(){
			return votants;
		}

		public int getBlancs(){
			return blancs;
		}

		public int getNuls(){
			return nuls;
		}

		public HashMap<String,Integer> getMapVoix(){
			return mapVoix;
		}
	}
}
