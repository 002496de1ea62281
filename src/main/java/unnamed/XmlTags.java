/*
 * Pulls the text of a named element out of an XML string by plain substring search, in a string
 * variant and an integer variant.
 */
package unnamed;

public class XmlTags {
    public String tagName;
    public String text;
    public String label;
    public String note;
    
    
    public static String extractTag(String paramName, String paramTagName) {
    	
    	String result = "";
    	String tag = "<" + paramTagName + ">";
    	
    	if(paramName.indexOf(tag) == -1 || paramName.indexOf("</" + paramTagName + ">") == -1)
    		return result;
    	
    	// Takes the text between the first opening tag and the first closing tag:
    	// extractTag("<a>hi</a>", "a") returns "hi".
    	result = paramName.substring(paramName.indexOf(tag) + tag.length(), paramName.indexOf("</" + paramTagName + ">"));
    	
    	return result;
    }
    
    public static int extractIntTag(String paramName, String paramTagName) {
    	
    	int result = 0;
    	String tag = "<" + paramTagName + ">";
    	String tagString;
    	
    	// A missing tag yields 0, as does text that isn't an integer.
    	if(paramName.indexOf(tag) == -1 || paramName.indexOf("</" + paramTagName + ">") == -1)
    		return result;
    	
    	tagString = paramName.substring(paramName.indexOf(tag) + tag.length(), paramName.indexOf("</" + paramTagName + ">"));
    	
    	try {
    		
    		result = Integer.parseInt(tagString);
    		
    	} catch (Exception e) {
    		
    		result = 0;
    	}
    	
    	return result;
    }
}
