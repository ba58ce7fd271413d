/*
 * Plain holder for a product's name, id, url and price strings.
 */
package ren.xinfa.ddle.uti;

public class Product {
	public String name;
	public String id;
	public String url;
	public String price;
}
