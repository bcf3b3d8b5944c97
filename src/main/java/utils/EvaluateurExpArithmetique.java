/*
 * Evaluates an arithmetic expression string to a Double with a table-driven LL(1) parser. Lex
 * turns the text into one-character token codes: i for a number, ? for a function name, the
 * operator characters, and # at the end. CompilLl1 expands grammar symbols from its table, pushes
 * numbers and function names on two stacks, and runs lowercase action symbols that pop operands
 * and push results. evaluerExpression strips blanks, reuses one shared parser, and turns any error
 * into null.
 */
package utils;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EvaluateurExpArithmetique {
	/**
	 * Each action code is the offset of a lowercase table symbol from 'a': a adds, b subtracts, c
	 * multiplies, d divides, e negates, g applies a function; f is code 5, which matches no case
	 * in calculer and does nothing.
	 */
	private static final int ADD   = 0;
	private static final int SUB   = 1;
	private static final int MUL   = 2;
	private static final int DIV   = 3;
	private static final int MINUS = 4;
	@SuppressWarnings("unused")
	private static final int NONE  = 5;
	private static final int FUNCT = 6;

	/**
	 * Created on the first evaluation and reused by every later call.
	 */
	private static CompilLl1 evaluateur = null;



	private static class CompilLl1 {          // grammaire LL1 et compilateur

		private CompilLl1() {
			// Rows are nonterminals A to F and columns follow terminaux; null means a syntax error
			// and "" an empty production. For "pow(2,3)", F reads ?(A)g, D on ',' gives "FE" so
			// both 2 and 3 get pushed, and g then computes 8.
			tableau = new String[][] {
					                     //  +      -      *      /      (      )      ?      i      ,      #
			/*A*/               {null, "CB",  null,  null,  "CB",  null,  "CB",  "CB",  null, null},
			/*B*/               {"+CaB","-CbB",null,  null , null  ,"",    null ,""     , null , ""},
			/*C*/               {null   ,"ED" ,null,  null,  "ED" , null,  "ED" ,"ED" , null  ,null},
			/*D*/               {""     ,""   ,"*EcD", "/EdD",null, "", null ,"" , "FE"  , ""},
			/*E*/               {null   ,"-Ee",null,  null , "F"  ,null,  "F"   ,"F"  , null   ,null},
            /*F*/               {null   ,null ,null , null ,"(A)f",null,"?(A)g","i" , ","  , null}
		};
			terminaux = "+-*/()?i,#";

		}

		private String terminaux;

		private String[][] tableau;

		private Stack<Double> pileValeur;
		private Stack<String> pileFonction;

		/**
		 * For "2-3", A becomes CB, the number 2 is pushed, B on '-' becomes "-CbB", 3 is pushed,
		 * and b leaves -1; matching '#' empties the stack.
		 */
		public Double analyseur(String entree) throws Exception {
			Lex lex = new Lex(entree);              
			Stack<Character> pile = new Stack<Character>();		
			pileFonction = new Stack<String>();       
			pileValeur = new Stack<Double>();
			
			pile.push('#');
			pile.push('A');
			char tc = lex.nextToken();
			char sommet;

			while (!pile.empty()) {   
				sommet = pile.peek();
				if (sommet == tc) {
					if (tc == 'i')
						pileValeur.push(lex.getVal());
					else if (tc == '?')
						pileFonction.push(lex.getFonction());

					tc = lex.nextToken();
					pile.pop();
				} else if (sommet >= 'a')
				{
					pile.pop();      
					calculer(sommet - 'a');   
				} else

				{
					// A terminal on top of the stack that differs from the token gives a negative
					// row index, so the array access throws and evaluerExpression returns null.
					int col = terminaux.indexOf(tc);
					int lig = sommet - 'A'; 
					pile.pop();       
					String production = tableau[lig][col];
					
					if (production == null)
						throw new Exception();

					// Symbols are pushed in reverse so the first symbol of the production ends up
					// on top.
					for (int i = production.length() - 1; i >= 0; --i)
						pile.push(production.charAt(i));
				}
			}   

			return pileValeur.pop();
		}  

		private void calculer(int operation) throws Exception {  

			switch (operation) {
			case ADD:
				// The right operand is popped first, so for "5-2" d is 2, g is 5 and the result is
				// 3.
				double d = pileValeur.pop();
				double g = pileValeur.pop();
				pileValeur.push(g + d);       
				break;
			case SUB:
				d = pileValeur.pop();
				g = pileValeur.pop();
				pileValeur.push(g - d);
				break;
			case MUL:
				d = pileValeur.pop();
				g = pileValeur.pop();
				pileValeur.push(g * d);       
				break;
			case DIV:
				d = pileValeur.pop();
				g = pileValeur.pop();
				pileValeur.push(g / d);
				break;
			case MINUS:
				g = pileValeur.pop();              
				pileValeur.push(-g);
				break;
			case FUNCT:
				String f = pileFonction.pop();
				d = pileValeur.pop();

				// pow takes two arguments: the exponent was popped into d, and the base lies under
				// it.
				if (f.toLowerCase().equals("pow")) {
					double base = pileValeur.pop();
					pileValeur.push(fonction(f, base, d));
				} else
					pileValeur.push(fonction(f, d));
			}
		}

		/**
		 * A name that is not one of the four one-argument functions throws.
		 */
		private Double fonction(String f, double g) throws Exception {
			if (f.equalsIgnoreCase("log"))
				return Math.log(g);
			if (f.equalsIgnoreCase("cos"))
				return Math.cos(g);
			if (f.equalsIgnoreCase("sin"))
				return Math.sin(g);
			if (f.equalsIgnoreCase("sqrt"))
				return Math.sqrt(g);
            
            throw new Exception();
		}

		private Double fonction(String f, double g1, double g2) throws Exception {
            if (f.equalsIgnoreCase("pow")) 
                return Math.pow(g1, g2);            
            throw new Exception();
        }

	}                               
    
    private static class Lex {                                        
        /**
         * Digits with an optional fraction and no sign; "-3" is read as unary minus applied to 3.
         */
        private final Pattern nombre =
            Pattern.compile("\\d+(\\.\\d+)?");    
        private final Pattern fonction = 
            Pattern.compile("log|cos|sin|sqrt|pow");

        
        private int pos;                                
        private double value;                           
        private String fct;                            
        private String s;                    
               
        public Lex(String entree) { 
            s = entree; 
            pos = 0; 
            value = 0;
        }

        public String getFonction()   {  return fct;   }

        public double getVal()  {  return value;  }

        /**
         * Numbers are tried first, then function names, then single characters; "sqrt(4)" yields
         * ?, (, i with value 4, ) and #.
         */
        public char nextToken() throws Exception {   
            // Each call at the end returns '#' again, so the parser can keep asking after matching
            // it.
            if (pos == s.length())      // fin de chaine  
                return '#';
   
            Matcher nombreMatcher = nombre.matcher(s.substring(pos));
            if (nombreMatcher.lookingAt()) {  // est-ce un nombre ?
                value = Double.parseDouble(nombreMatcher.group());
                pos += nombreMatcher.group().length();
                return 'i';

            } else {                                          
                Matcher fonctionMatcher = fonction.matcher(s.substring(pos));         
                if (fonctionMatcher.lookingAt()) {
                    fct = fonctionMatcher.group();
                    pos += fonctionMatcher.group().length();
                    return '?';
                }
            }                
            
            // Any other character, such as a letter or '^', throws.
            char c = s.charAt(pos++);   
            if (c == '+' || c == '-' || c == '*' || c == '/' || 
                c == '(' || c == ')' || c == ',')  
                return c;

            throw new Exception();  // caractere inconnu
        }

    }  
    
    /**
     * Only spaces and tabs are removed; a newline inside the text stays and is rejected by the
     * lexer.
     */
    public static String epurerBlanc(String expression) {
    	String result = expression.trim();
    	result = result.replaceAll(" ", "");
    	result = result.replaceAll("\t", "");
    	return result;
    }
    
    /**
     * Null input throws inside the try block, so it also gives null.
     */
    public static Double evaluerExpression(String expression) {
		if(evaluateur == null) 
			evaluateur = new CompilLl1();
		
		try {
			expression = epurerBlanc(expression);
			return evaluateur.analyseur(expression);
		} catch (Exception e) {
			return null;
		}
	}
	
}
