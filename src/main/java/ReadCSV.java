import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the CSV files line by line, no header line, each line split on ",".
 */
public class ReadCSV {
	
	public void parseCommune(String fichier){
		for(String ligne : lire(fichier)){
			// String.split drops trailing empty fields and ignores quotes, so the number of
			// columns can vary.
			Commune commune = new Commune(ligne.split(","));
			commune.printInfoGlobales();
			commune.insert();
		}
	}
	
	/**
	 * The stats are computed once, before any department is built.
	 */
	public void parseDepartement(String fichier){
		Departement.calculStats();
		for(String ligne : lire(fichier)){
			Departement departement = new Departement(ligne.split(","));
			departement.majImmigration();
			departement.majNaissance();
			departement.majRevenu();
			departement.majChomage();
			departement.insert();
		}
	}
	
	/**
	 * A file that cannot be read is reported on the console and yields no line.
	 */
	private List<String> lire(String fichier){
		try{
			// Decodes as UTF-8; malformed bytes also throw an IOException and are caught below.
			return Files.readAllLines(Paths.get(fichier));
		}catch(IOException e){
			System.out.println("Lecture impossible de " + fichier + " : " + e);
			return new ArrayList<String>();
		}
	}
}
