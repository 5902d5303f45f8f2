// Stand-in for the Nexgo terminal SDK's variable-length answer (no caller sends the requests that give one).
package com.nexgo.oaf.datahub.io.message;

public class Result1LLVar {
}
