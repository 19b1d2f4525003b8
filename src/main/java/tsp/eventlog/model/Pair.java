/*
 * Holds two elements of any types and a double score, none of which change after construction,
 * plus two int weights that can be set later. PairComparator orders pairs by the score, and
 * createPair builds the same object as the constructor.
 */
package tsp.eventlog.model;

public class Pair<K,V> {
	
	private final K 	element0;
    private final V 	element1;
    private final double score;
    
    // Weight of the first and second node accordingly
    private int weight0;
    private int weight1;
    
    
    public int getWeight0() {
		return weight0;
	}
	public void setWeight0(int weight0) {
		this.weight0 = weight0;
	}
	public int getWeight1() {
		return weight1;
	}
	public void setWeight1(int weight1) {
		this.weight1 = weight1;
	}
	
	public static <K,V> Pair<K,V> createPair(K element0, V element1, double score)
    {
        return new Pair<K,V>(element0, element1, score);
    }
	
    public Pair(K element0, V element1, double score)
    {
        this.element0 = element0;
        this.element1 = element1;
        this.score = score;
    }
    
    public double getScore() {
		return score;
	}
    
    public K getElement0()
    {
        return element0;
    }
    
    public V getElement1()
    {
        return element1;
    }
    
    public String toString()
    {
        // Prints the score first, e.g. "(0.8,A,B)".
        return "("+score + "," + element0 + "," + element1+")";
    }
}
