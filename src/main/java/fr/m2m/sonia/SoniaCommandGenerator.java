/*
 * Reads a command catalogue from an XML file and writes Java source files from it: one class per
 * FSC or URS module group, plus one DrvF1Command enum listing the commands of every group written.
 * generate groups commands by the prefix of their name, walks the groups in sorted order, and
 * writes getter and setter methods that forward to JDrvF1 calls. The enum file stays open for the
 * whole loop: its header is written first, each command adds one constant as its methods are
 * built, and the footer is written after the last group.
 */
package fr.m2m.sonia;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.enums.F1ModuleDefinition;
import fr.m2m.sonia.xml.Command;
import fr.m2m.sonia.xml.CommandDataStructure;
import fr.m2m.sonia.xml.CommandProvider;
import fr.m2m.sonia.xml.F1Information;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The generator's only state is the class loader field; all other data is local to generate.
 */
public class SoniaCommandGenerator
{
	private final ClassLoader classLoader = JDrvF1.class.getClassLoader();
	/**
	 * Base package of the generated module classes; a lowercased module name is appended to it,
	 * and "declare" is appended for the interface imports.
	 */
	private static final String packageName = "fr.m2m.sonia.drv.definition";
	
	/**
	 * Runs generate with fixed input and output paths; any exception is printed and not rethrown.
	 */
	public static void main(String[] args)
	{
		final SoniaCommandGenerator root = new SoniaCommandGenerator();
		try
		{
			final String f1InfoFileName = "G:/test/F1Info.xml";
			final String sourcePath = "G:/Dev/Multi2000_9.0.x/dev/m2k_core/chassis";
			root.generate(sourcePath+"", f1InfoFileName);
		}
		catch(final Exception exc)
		{
			exc.printStackTrace();
		}
	}

	private String getInterface( final String moduleName )
	{
		if( moduleName.equals("URSM"))
			return "IUrsulaModule";

		if( moduleName.equals("URSBI"))
			return "IUrsulaBuildInterval";
		
		if( moduleName.equals("URSDI"))
			return "IUrsulaDdfInterval";
		
		if( moduleName.equals("URSSI"))
			return "IUrsulaShotInterval";
		
		if( moduleName.equals("URSS"))
			return "IUrsulaSetting";
		
		if( moduleName.equals("URSTI"))
			return "IUrsulaTimeInterval";


		
		if( moduleName.equals("FSCM"))
			return "IFSCModule";
		
		if( moduleName.equals("FSCT"))
			return "IFSCTime";
		
		
		
		return null;
	}
	
	public void generate( final String sourcePath, final String f1InfoFileName ) throws IOException
	{
		// Prints the working directory, against which relative paths are resolved.
		System.out.println( new File("").getAbsolutePath() );

		final File fInput = new File(f1InfoFileName);
		final FileInputStream fInputStream = new FileInputStream(fInput);

		final F1Information f1Information = F1Information.fromXML(fInputStream);
		
		// Every constant gets an empty list first, so the get in the next loop returns a list for
		// any prefix that names a constant.
		final HashMap<F1ModuleDefinition,ArrayList<Command>> commandsMap = new HashMap<F1ModuleDefinition, ArrayList<Command>>();
		for( F1ModuleDefinition f1ModuleDefinition : F1ModuleDefinition.values() )
		{
			commandsMap.put(f1ModuleDefinition, new ArrayList<Command>() );
		}
		
		for( Command command : f1Information.getCommands() )
		{
			// The text before the first underscore must be the exact constant name. For example,
			// "URSM_X" goes to URSM. An unknown prefix makes valueOf throw
			// IllegalArgumentException and stops the run.
			commandsMap.get(F1ModuleDefinition.valueOf(command.name.split("_")[0])).add(command);
		}

		// Parent directories are created first, because FileWriter fails when they are missing.
		final File fileCommand = new File(sourcePath+"/fr/m2m/sonia/enums/DrvF1Command.java");
		fileCommand.getParentFile().mkdirs();
		final FileWriter fWriterCommand = new FileWriter(fileCommand);
		String commandStr = "package fr.m2m.sonia.enums;\n\n";
		commandStr += "/** \n"
                + " * Ce fichier \u00c3\u00a0 \u00c3\u00a9t\u00c3\u00a9 g\u00c3\u00a9n\u00c3\u00a9r\u00c3\u00a9 automatiquement, ne pas le modifier \u00c3\u00a0 la main !! \n"
                + " */\n";
		commandStr+= "public enum "+"DrvF1Command"+"\n";
		commandStr+= "{\n";
		fWriterCommand.write(commandStr);
		
		final F1ModuleDefinition[] tabC = new F1ModuleDefinition[commandsMap.keySet().size()];
		commandsMap.keySet().toArray(tabC);
		// HashMap key order is unspecified, so sorting by the name field keeps the order of the
		// classes and enum constants stable from run to run.
		Arrays.sort(tabC,new Comparator<F1ModuleDefinition>() { @Override
			public int compare(F1ModuleDefinition o1, F1ModuleDefinition o2) {
				
				return o1.name.compareTo(o2.name);
			}
			
		});
		boolean firstCommand = true;
		for( F1ModuleDefinition f1ModuleDefinition : tabC)
		{
			// Only the FSC and URS modules are generated
			if(!f1ModuleDefinition.name.startsWith("FSC") && !f1ModuleDefinition.name.startsWith("URS"))
				continue;
				
			final ArrayList<Command> commandsArray = commandsMap.get(f1ModuleDefinition);

			// Puts an empty list in place of the taken one, so the map no longer holds this
			// group's commands.
			commandsMap.put(f1ModuleDefinition, new ArrayList<Command>());
			
			// Groups with no commands produce no class file and no enum constants.
			if(commandsArray.size() == 0)
				continue;
			
			// URS groups are generated as abstract classes.
			boolean isAbstact = false;
			if( f1ModuleDefinition.name.startsWith("URS"))
				isAbstact = true;
			
			String moduleName = null;
			// The first command's module decides the package of the whole group, so the group's
			// commands are expected to share one module.
			if( commandsArray.get(0).module == null )
			{
				throw new RuntimeException("Module inconnu pour les commandes de type : "+commandsArray.get(0).name);
			}
			moduleName = commandsArray.get(0).module.name();
			
			// For a module named ABC, this gives the package fr.m2m.sonia.drv.definition.abc and
			// the directory sourcePath/fr/m2m/sonia/drv/definition/abc.
			String modulePackage = packageName+"."+moduleName;
			modulePackage = modulePackage.toLowerCase();
			final String modulePath = sourcePath+"/"+modulePackage.replace(".", "/");

			File file = new File(modulePath);
					
			if( !file.exists() )
				file.mkdirs();
			
			file = new File(modulePath+"/"+f1ModuleDefinition.name+".java");
			file.getParentFile().mkdirs();
			final FileWriter fWriter = new FileWriter(file);
			String code = "package "+modulePackage+";\n\n";

			final String interfaceName = getInterface(f1ModuleDefinition.name);

			code+= "import fr.m2m.sonia.drv.JDrvF1;\n";
			code+= "import fr.m2m.sonia.drv.definition.Module;\n";
			code+= "import fr.m2m.sonia.enums.DrvF1Command;\n";
			code+= "import fr.m2m.sonia.enums.DrvF1Error;\n";
			if( interfaceName != null )
				code+= "import "+packageName+".declare."+interfaceName+";\n";
			
			code+= "import fr.m2m.sonia.structures.F1ModuleInfo;\n";
			
			code+="\n/** \n"
                + " * Ce fichier \u00c3\u00a0 \u00c3\u00a9t\u00c3\u00a9 g\u00c3\u00a9n\u00c3\u00a9r\u00c3\u00a9 automatiquement, ne pas le modifier \u00c3\u00a0 la main !! \n"
                + " */\n";
			
			code+= "public";
			if(isAbstact )
				code += " abstract";
			// The class name here comes from the constant's toString, while the file name uses its
			// name field; the two must match for the output to compile.
			code+= " class "+f1ModuleDefinition+" extends Module";
			if( interfaceName != null )
				code += " implements "+interfaceName;
			code+="\n";
			code+= "{\n";
			code += "\tpublic "+f1ModuleDefinition+"( JDrvF1 jDrvF1, F1ModuleInfo f1ModuleInfo)\n";
			code+= "{\t\n\t\tsuper(jDrvF1, f1ModuleInfo);\n\t}\n";
			
			for( Command command : commandsArray )
			{
				final CommandDataStructure dataStructure = command.dataStructure;


				// Builds the method suffix from the name segments after the prefix: each gets a
				// capital first letter and lowercase rest, so URSM_BUILD_TIME becomes BuildTime.
				// Each segment must be non-empty, because substring(0,1) throws on an empty one.
				String name = "";
				final String[] split = command.name.split("_");
				
				for( int i = 1 ; i < split.length; i++)
				{
					final String item = split[i];
					name+= item.substring(0,1).toUpperCase();
					if( item.length() > 1 )
						name+= item.substring(1, item.length()).toLowerCase();
				}
				
				final JavaTypeForDrvF1 type = getType(dataStructure);
				// Defaults to "index" when the command has no index definition; otherwise the
				// index definition supplies the parameter name.
				String indexName = "index";
				if( command.index != null )
				{
					indexName = command.index.getIndexVariableName();
				}
				code += "\t/* "+command.notes+" */\n";
				// This is a substring test, so an access value that contains both GET and SET
				// produces both a getter and a setter.
				if( command.access.contains("GET") )
				{
					if( interfaceName != null )
						code+="\t@Override\n";
					
					// Multi-element commands always get an int[] getter, whatever their element
					// type.
					if( command.dataStructure.arrayLength > 1 )
					{					
						code += "\tpublic int[] get"+name+"(";
						String providerName = "provider";
						boolean firstArg = true;
						// With provider N_A the call passes "provider" and with MAC_ADDRESS it
						// passes the provider's paramName; in both cases no parameter of that name
						// is declared in the signature.
						if( command.provider != CommandProvider.N_A)
						{
							providerName = command.provider.paramName;
							
							if( command.provider != CommandProvider.MAC_ADDRESS )
							{
								code +=" int "+providerName;
								firstArg = false;
							}
						}

						if( command.index != null )
						{
							if( ! firstArg )
								code += ",";
							code+=" int "+indexName;
						}
						
						
						code+=" )\n";
						code += "\t{\n";
						if( command.index != null)
						{
							// A range of 0..0 means no bounds check. For example, with a range of
							// 0..7 the generated code throws when the index is below 0 or above 7.
							if( command.index.range.minValue != 0 || command.index.range.maxValue != 0 )
							{
								code += "\t\tif( "+indexName+" < "+command.index.range.minValue+" )\n";
								code += "\t\t\tthrow new IllegalArgumentException(\"bad value : \"+ "+indexName+"+\", minimum authorized is : \"+"+command.index.range.minValue+");\n";
								code += "\t\tif( "+indexName+" > "+command.index.range.maxValue+" )\n";
								code += "\t\t\tthrow new IllegalArgumentException(\"bad value : \"+ "+indexName+"+\", maximum authorized is : \"+"+command.index.range.maxValue+");\n";
							}
						}
						// The generated method returns the filled array only when the driver
						// reports F1_SUCCESS; any other result returns null.
						code += "\t\tint[] dest = new int["+command.dataStructure.arrayLength+"];\n";
						String fctName = "getArrayParameter";
						if( command.index != null )
							fctName = "getArrayParameterWithIndex";
							
						code += "\t\tDrvF1Error drvF1Error = jDrvF1."+fctName+"( "+providerName+", DrvF1Command."+command.name;
						if( command.index != null )
							code +=", "+indexName;
						
						code+=", dest);";
						code += "\t\tif (drvF1Error == DrvF1Error.F1_SUCCESS)\n";
						code += "\t\t\treturn dest;\n";
						code += "\t\treturn null;\n";
					}
					else
					{
						// getType must give a non-null type here, because its type string sets the
						// return type.
						code += "\tpublic "+type.getTypeAsString()+" get"+name+"(";
						String providerName = "provider";
						boolean firstArg = true;
						if( command.provider != CommandProvider.N_A)
						{
							providerName = command.provider.paramName;
							
							if( command.provider != CommandProvider.MAC_ADDRESS )
							{
								code +=" int "+providerName;
								firstArg = false;
							}
						}

						
						if( command.index != null )
						{
							if( ! firstArg )
								code += ",";
							code+=" int "+indexName;
						}
						
						
						code+=" )\n";
						code += "\t{\n";
						if( command.index != null)
						{
							if( command.index.range.minValue != 0 || command.index.range.maxValue != 0 )
							{
								code += "\t\tif( "+indexName+" < "+command.index.range.minValue+" )\n";
								code += "\t\t\tthrow new IllegalArgumentException(\"bad value : \"+ "+indexName+"+\", minimum authorized is : \"+"+command.index.range.minValue+");\n";
								code += "\t\tif( "+indexName+" > "+command.index.range.maxValue+" )\n";
								code += "\t\t\tthrow new IllegalArgumentException(\"bad value : \"+ "+indexName+"+\", maximum authorized is : \"+"+command.index.range.maxValue+");\n";
							}
							
							if( type == JavaTypeForDrvF1.STRING )
							{
								code += "\t\tString res = jDrvF1.getStringParameterWithIndex( "+providerName+", DrvF1Command."+command.name+", "+indexName+");\n";
							}
							else
							{
								code += "\t\tint res = jDrvF1.getParameterWithIndex( "+providerName+", DrvF1Command."+command.name+", "+indexName+");\n";
							}
						}
						else
						{
							if( type == JavaTypeForDrvF1.STRING )
							{
								code += "\t\tString res = jDrvF1.getStringParameter( "+providerName+", DrvF1Command."+command.name+");\n";
							}
							else
							{
								code += "\t\tint res = jDrvF1.getParameter( "+providerName+", DrvF1Command."+command.name+");\n";
							}
						}
						
						// For boolean getters the int result is converted as res > 0. Other types
						// are cast, so an ENUM becomes an int and a CHAR becomes a byte.
						if( type == JavaTypeForDrvF1.BOOL )
							code += "\t\treturn res > 0;\n";
						else
							code += "\t\treturn ("+type.getTypeAsString()+")res;\n";
					}

					code+="\t}\n\n";
				}

				if( command.access.contains("SET") )
				{
					if( interfaceName != null )
						code+="\t@Override\n";
					
					
					// Records whether any parameter has already been written, so that a comma is
					// placed before the value parameter.
					boolean firstParamSet = false;
					
					code += "\tpublic DrvF1Error set"+name+"(";
					String providerName = "provider";
					
					if( command.provider != CommandProvider.N_A)
					{
						providerName = command.provider.paramName;
						
						if( command.provider != CommandProvider.MAC_ADDRESS )
						{
							code +=" int "+providerName;
							// The comma is written here, because the index parameter that follows
							// carries no leading comma of its own.
							if( command.index != null )
								code += ", ";
							firstParamSet = true;
						}
					}
					
					if( command.index != null )
					{
						code += "int "+indexName;
						firstParamSet = true;
					}
					
					// Array setters take an int[] and return the driver's error code without a
					// value range check.
					if( command.dataStructure.arrayLength > 1 )
					{
						if( firstParamSet )
							code += ", ";
						code += "int[] value)\n";
						code += "\t{\n";
						
						String fctName = "sendArrayParameter";
						if( command.index != null )
						{
							fctName = "sendArrayParameterWithIndex";

							if( command.index.range.minValue != 0 || command.index.range.maxValue != 0 )
							{
								code += "\t\tif( "+indexName+" < "+command.index.range.minValue+" )\n";
								code += "\t\t\tthrow new IllegalArgumentException(\"bad value : \"+ "+indexName+"+\", minimum authorized is : \"+"+command.index.range.minValue+");\n";
								code += "\t\tif( "+indexName+" > "+command.index.range.maxValue+" )\n";
								code += "\t\t\tthrow new IllegalArgumentException(\"bad value : \"+ "+indexName+"+\", maximum authorized is : \"+"+command.index.range.maxValue+");\n";
							}
						}
						code += "\t\tDrvF1Error drvF1Error = jDrvF1."+fctName+"( "+providerName+", DrvF1Command."+command.name;
						if( command.index != null )
							code +=", "+indexName;
						code+=", value );\n";
						
						code += "\t\treturn drvF1Error;\n";
					}
					else
					{
						// A null type, meaning a data type getType does not recognise, gives a
						// setter with no value parameter, and the command is sent without a value.
						if( type != null)
						{
							if( firstParamSet )
								code +=", ";
							code += "int value";
						}
						code+=" )\n";
						code += "\t{\n";
						
						// When there is no value range, only a console message is printed and no
						// value check is generated.
						if( command.range == null )
						{
							System.out.println("Range null : "+command.name );
						}
						else if( command.range.minValue != 0 || command.range.maxValue != 0 )
						{
							code += "\t\tif( value < "+command.range.minValue+" )\n";
							code += "\t\t\tthrow new IllegalArgumentException(\"bad value : \"+value+\", minimum authorized is : \"+"+command.range.minValue+");\n";
							code += "\t\tif( value > "+command.range.maxValue+" )\n";
							code += "\t\t\tthrow new IllegalArgumentException(\"bad value : \"+value+\", maximum authorized is : \"+"+command.range.maxValue+");\n";
						}

						if( command.index != null)
						{
							if( command.index.range.minValue != 0 || command.index.range.maxValue != 0 )
							{
								code += "\t\tif( "+indexName+" < "+command.index.range.minValue+" )\n";
								code += "\t\t\tthrow new IllegalArgumentException(\"bad value : \"+ "+indexName+"+\", minimum authorized is : \"+"+command.index.range.minValue+");\n";
								code += "\t\tif( "+indexName+" > "+command.index.range.maxValue+" )\n";
								code += "\t\t\tthrow new IllegalArgumentException(\"bad value : \"+ "+indexName+"+\", maximum authorized is : \"+"+command.index.range.maxValue+");\n";
							}
							code += "\t\tDrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex( "+providerName+", DrvF1Command."+command.name+", "+indexName;
						}
						else
						{
							code += "\t\tDrvF1Error drvF1Error = jDrvF1.sendParameter( "+providerName+", DrvF1Command."+command.name;
						}
						
						if( type != null )
							code += ", value";
						code+=" );\n";
						// The generated setter prints the driver result only when the verbose flag
						// on Module is set.
						code += "\t\tif( Module.verbose )";
						code += "\t\t{\n";
						code += "\t\t\tSystem.out.println(drvF1Error);\n";
						code += "\t\t}\n";
						
						code += "\t\treturn drvF1Error;\n";
					}
					
					code+="\t}\n\n";
				}



				// Every constant after the first is preceded by a comma and a newline. A constant
				// reads NAME ( id ), so the enum keeps each command's numeric id.
				if (!firstCommand)
					commandStr = ",\n";
				else
					commandStr = "";
				firstCommand = false;
				commandStr += "\t" + command.name + " ( " + command.id + " )";
				fWriterCommand.write(commandStr);
			}
			code+="}\n\n";
			fWriter.write(code);
			fWriter.close();

		}
		
		// The semicolon ends the constant list. The rest adds the value field, the constructor,
		// and a valueOf(int) that searches the constants in order and returns null when no id
		// matches.
		commandStr = ";\n\n";
		commandStr+="\n";
		commandStr+="\tpublic final int value;\n";
		commandStr+="\n";
		commandStr+="\t"+"DrvF1Command(int value)\n";
		commandStr += "\t{\n";
		commandStr += "\t\tthis.value = value;\n";
		commandStr += "\t}\n";
		commandStr+="\n";
		commandStr+="\tpublic static "+"DrvF1Command valueOf(int value)\n";
		commandStr += "\t{\n";
		commandStr += "\t\tfor( DrvF1Command"+" drvF1Command : DrvF1Command.values() )\n";
		commandStr += "\t\t\tif(drvF1Command.value == value)\n";
		commandStr += "\t\t\t\treturn drvF1Command;\n";
		commandStr += "\t\treturn null;\n";
		commandStr+="\n";
		commandStr+="\t}\n";
		commandStr+="}\n\n";
		fWriterCommand.write(commandStr);

		fWriterCommand.close();
}
	
	/**
	 * Maps the driver's data types to the Java type names used in generated signatures. Both LONG
	 * kinds map to int and both CHAR kinds to byte.
	 */
	enum JavaTypeForDrvF1
	{
		SHORT("short",false), 
		INT("int",false), 
		BOOL("boolean",false), 
		ENUM("int",false), 
		CHAR("byte",false), 
		OBJECT("Object",false), 
		STRING("String",false), 
		LONG("long",false),
		SHORT_ARRAY("short",true), 
		INT_ARRAY("int",true), 
		BOOL_ARRAY("boolean",true), 
		ENUM_ARRAY("int",true), 
		CHAR_ARRAY("byte",true), 
		OBJECT_ARRAY("Object",true), 
		STRING_ARRAY("String",true), 
		LONG_ARRAY("long",true);
		
		private final String javaName;
		
		public final boolean isArray;
		
		private JavaTypeForDrvF1( String javaName, boolean isArray )
		{
			this.javaName = javaName;
			this.isArray = isArray;
		}
		
		/**
		 * Appends [] when the constant is an array type; getTypeBase always returns the plain
		 * name.
		 */
		public String getTypeAsString()
		{
			String type = javaName;
			if( isArray )
				type+="[]";
			return type;
		}
		
		public String getTypeBase()
		{
			String type = javaName;
			return type;
		}
	}
	
	/**
	 * Chooses an array constant when arrayLength is above 1, and a scalar one otherwise. Unsigned
	 * variants share the signed mapping. Any unlisted type string returns null.
	 */
	private JavaTypeForDrvF1 getType( CommandDataStructure dataStructure )
	{
		JavaTypeForDrvF1 type = null;
		if( dataStructure.arrayLength > 1 )
		{
			if( dataStructure.type.equals("LONG") || dataStructure.type.equals("ULONG"))
				type = JavaTypeForDrvF1.INT_ARRAY;
			else if( dataStructure.type.equals("SHORT") || dataStructure.type.equals("USHORT") )
				type = JavaTypeForDrvF1.SHORT_ARRAY;
			else if( dataStructure.type.equals("BOOL") )
				type = JavaTypeForDrvF1.BOOL_ARRAY;
			else if( dataStructure.type.equals("ENUM") )
				type = JavaTypeForDrvF1.ENUM_ARRAY;
			else if( dataStructure.type.equals("STRING") )
				type = JavaTypeForDrvF1.STRING_ARRAY;
			else if( dataStructure.type.equals("STRUCT") )
				type = JavaTypeForDrvF1.OBJECT_ARRAY;
			else if( dataStructure.type.equals("CHAR") || dataStructure.type.equals("UCHAR") )
				type = JavaTypeForDrvF1.CHAR_ARRAY;
		}
		else
		{
			if( dataStructure.type.equals("LONG") || dataStructure.type.equals("ULONG"))
				type = JavaTypeForDrvF1.INT;
			else if( dataStructure.type.equals("SHORT") || dataStructure.type.equals("USHORT") )
				type = JavaTypeForDrvF1.SHORT;
			else if( dataStructure.type.equals("BOOL") )
				type = JavaTypeForDrvF1.BOOL;
			else if( dataStructure.type.equals("ENUM") )
				type = JavaTypeForDrvF1.ENUM;
			else if( dataStructure.type.equals("STRING") )
				type = JavaTypeForDrvF1.STRING;
			else if( dataStructure.type.equals("STRUCT") )
				type = JavaTypeForDrvF1.OBJECT;
			else if( dataStructure.type.equals("CHAR") || dataStructure.type.equals("UCHAR") )
				type = JavaTypeForDrvF1.CHAR;
		}
		return type;
	}
}
