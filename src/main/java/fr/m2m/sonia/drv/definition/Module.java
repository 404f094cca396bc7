package fr.m2m.sonia.drv.definition;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.enums.F1ModuleType;
import fr.m2m.sonia.structures.F1ModuleInfo;
import fr.m2m.sonia.structures.F1ModuleTree;

/**
 * Cette classe est une classe orientée fonction, elle est la classe de base
 * sur laquelle tous les modules se rapportent.
 *
 */
public class Module {

	/**
	 * Attribut de classe indiquant si l'on doit avoir ou non dans la console
	 * des informations pendant l'appel au C.
	 */
	public static boolean verbose = false;

	public final int macAdress;

	/**
	 * Id du module qui a fourni ce module, si 0 alors le module est lié au
	 * système (le module caché sur lequel tout le monde est lié pour faciliter
	 * les informations mais permet de bien distinguer le lien)
	 */
	protected int provider;

	protected JDrvF1 jDrvF1;

	protected Module[] moduleDefinitions;

	/**
	 * Prépare un tableau vide pour les modules en aval
	 */
	private Module(final JDrvF1 jDrvF1, final int modulesCount, final int provider) {
		// Both fields start from the same value; only provider can change later, through
		// setProvider.
		this.macAdress = provider;
		this.provider = provider;
		this.jDrvF1 = jDrvF1;
		this.moduleDefinitions = new Module[modulesCount];
	}

	/**
	 * moduleDefinitions stays null here, so getModuleDefinitions returns null for modules built
	 * from an address alone.
	 */
	protected Module(final JDrvF1 jDrvF1, final int provider) {
		this.jDrvF1 = jDrvF1;
		this.macAdress = provider;
		this.provider = provider; //Provider n'existe pas dans une vrai FSC.
	}

	protected Module(final JDrvF1 jDrvF1, final F1ModuleInfo f1ModuleInfo) {
		this(jDrvF1, f1ModuleInfo.downstream_module_info_table.size(), f1ModuleInfo.mac_address);

		// Builds children depth-first: an FSC child reenters this constructor for its own table.
		// Slots stay null for types build does not handle.
		for (int i = 0; i < f1ModuleInfo.downstream_module_info_table.size(); i++) {
			moduleDefinitions[i] = build(jDrvF1, f1ModuleInfo.downstream_module_info_table.get(i));
		}
	}

	public Module[] getModuleDefinitions() {
		return moduleDefinitions;
	}

	/**
	 * Simule la création d'un arbre (hors fibre optique)
	 */
	public static Module build(final JDrvF1 jDrvF1, int indexModule) {
		// In fiber mode indexModule is ignored and the tree comes from the driver.
		if (Panther.useOpticalFiber()) {
			return build(jDrvF1, jDrvF1.getModuleTree());
		}
		final F1ModuleTree module = new F1ModuleTree();

		module.number_of_root_modules = 1;
		module.total_number_of_modules = 2;
		module.total_number_of_modules = 2;

		final F1ModuleInfo rootInfo = new F1ModuleInfo();
		rootInfo.mac_address = 1;
		rootInfo.module_type = F1ModuleType.FSC.ordinal();
		rootInfo.number_of_expansion_ports = 2;
		module.root_module_info = rootInfo;

		final F1ModuleInfo ursInfo = new F1ModuleInfo();
		// Simulated tree: an FSC root at address 1 with one Panther below it at 2 + indexModule,
		// e.g. 3 for index 1.
		ursInfo.mac_address = 2 + indexModule;
		ursInfo.module_type = F1ModuleType.PANTHER.ordinal();
		rootInfo.downstream_module_info_table.add(ursInfo);

		return build(jDrvF1, module);
	}

	public static Module build(final JDrvF1 jDrvF1, final F1ModuleTree moduleTree) {
		return build(jDrvF1, moduleTree.root_module_info);
	}

	private static Module build(final JDrvF1 jDrvF1, final F1ModuleInfo f1ModuleInfo) {
		Module moduleDefinition = null;

		final F1ModuleType type = F1ModuleType.getFromOrdinal(f1ModuleInfo.module_type);
		switch (type) {
		case FSC:
			moduleDefinition = new FSC(jDrvF1, f1ModuleInfo);
			break;
		case PANTHER:
		case PANTHER2:
			moduleDefinition = new Panther(f1ModuleInfo.mac_address);
			break;
		// Unhandled types yield null, which callers must accept.
		default:
			break;
		}
		return moduleDefinition;
	}

	public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}
}
