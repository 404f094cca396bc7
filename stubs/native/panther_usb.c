/*
 * Stand-in for panther_x64, the Panther USB / optical fibre driver reached through JNA
 * (fr.callarex.panther.drvusb.DrvUsbPanther, used by JDrvUsbPanther).
 * No Panther is ever connected: the USB and fibre detections find none. The simulation mode
 * (panther_Connect with mode 1) opens the number of modules asked for; each is an idle module:
 * it accepts commands and settings (0 = success), reads back zeros, never has data ready and
 * holds no EEPROM. The firmware update and network functions are left out: no run reaches them.
 */
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define PANTHER_CONNECT_USB_MODE        0
#define PANTHER_CONNECT_SIMULATION_MODE 1

/* USB product id of a Panther (the one PantherEprom recognises). */
#define PANTHER_PRODUCT_ID 241

typedef struct
{
    int index;
    int isMaster;
    int serial;
    int masterCom;
} Module;

/* Detection: none over USB; in simulation, *nbModule idle modules. Returns the table of module handles. */
void *panther_Connect(int mode, int *nbModule)
{
    Module **modules;
    int i;
    if (mode != PANTHER_CONNECT_SIMULATION_MODE || *nbModule <= 0)
    {
        *nbModule = 0;
        return NULL;
    }
    modules = calloc(*nbModule, sizeof(Module *));
    for (i = 0; i < *nbModule; i++)
    {
        modules[i] = calloc(1, sizeof(Module));
        modules[i]->index = i;
    }
    return modules;
}

/* Detection over optical fibre: no Panther answers. */
void *panther_ConnectFibre(int *pcAddressIP, char **ipAddress, int *ports, int *nbModule)
{
    *nbModule = 0;
    return NULL;
}

int panther_Disconnect(void *moduleHandles, int nbModule)
{
    Module **modules = moduleHandles;
    int i;
    if (modules == NULL)
        return 0;
    for (i = 0; i < nbModule; i++)
        free(modules[i]);
    free(modules);
    return 0;
}

void *panther_GetHandler(void *moduleHandles, int index)
{
    Module **modules = moduleHandles;
    return modules == NULL || index < 0 ? NULL : modules[index];
}

int panther_SetDeviceConfig(Module *handler, int isMaster, int serial)
{
    if (handler == NULL)
        return -1;
    handler->isMaster = isMaster;
    handler->serial = serial;
    return 0;
}

int panther_SetMasterCom(Module *handler, int mode)
{
    if (handler == NULL)
        return -1;
    handler->masterCom = mode;
    return 0;
}

int panther_GetDeviceProductId(Module *handler)
{
    return handler == NULL ? 0 : PANTHER_PRODUCT_ID;
}

int panther_GetLastError(Module *handler)
{
    return 0;
}

const char *panther_GetUsbPath(Module *handler)
{
    return "";
}

void panther_SetLogFileName(Module *handler, const char *fileName, int printConsole)
{
}

/* Register commands: accepted; registers read back 0. */
int panther_SendCMD(Module *handler, int *adress, int *buffer, int size, int flush)
{
    return 0;
}

int panther_SendCMDContinue(Module *handler, int firstAdress, int *buffer, int size, int flush)
{
    return 0;
}

int panther_GetCMD(Module *handler, int *adress, int *buffer, int size)
{
    if (size > 0)
        memset(buffer, 0, size * sizeof(int));
    return 0;
}

int panther_GetCMDContinue(Module *handler, int firstAdress, int *buffer, int size)
{
    if (size > 0)
        memset(buffer, 0, size * sizeof(int));
    return 0;
}

/* Acquisition: an idle module never has data. */
int panther_ReadDatas(Module *handler, int *nbDataRef, void *buffer, int64_t adressDDR)
{
    *nbDataRef = 0;
    return 0;
}

int panther_ReadDatas2(Module *handler, int *nbDataRef, void *buffer)
{
    *nbDataRef = 0;
    return 0;
}

int panther_GetNbDatasReady(Module *handler)
{
    return 0;
}

int64_t panther_ReadDatasCounter(Module *handler)
{
    return 0;
}

int panther_ReadFlag(Module *handler, int *flag)
{
    return 0;
}

int panther_ReadFlag2(Module *handler, int flagId)
{
    return 0;
}

void panther_StartSequencer(Module *handler)
{
}

int panther_StopSequencer(Module *handler)
{
    return 0;
}

int panther_GetErrorCptDuringAcqui(Module *handler, int id)
{
    return 0;
}

int panther_ResetErrorCptDuringAcqui(Module *handler)
{
    return 0;
}

float panther_TestDebitUSB(Module *handler)
{
    return 0.0f;
}

int panther_DBG_Fct(Module *handler, int adress)
{
    return 0;
}

int panther_ResetComFW(Module *handler)
{
    return 0;
}

/* EEPROM: a simulated module holds none (reads zeros, keeps nothing). */
int panther_ReadEeprom(Module *handler, int *buffer, int epromID, int adress, int size)
{
    if (size > 0)
        memset(buffer, 0, size * sizeof(int));
    return 0;
}

int panther_WriteEeprom(Module *handler, int *buffer, int epromID, int adress, int size)
{
    return 0;
}

int panther_WriteEpromToFlash(Module *handler, signed char *tab, int tabLength, signed char *macAdress, signed char *ipAdress)
{
    return 0;
}

int panther_ReadEpromFibre(void *moduleHandles, void *ptreprom, int offsetFirst, int nbModule)
{
    return 0;
}
