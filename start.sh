#!/usr/bin/env bash
# Starts the app on the Robolectric host with the content server stand-in: bash start.sh [COMMANDS-FILE]
# (commands from the file, else from standard input; see README). Needs root for the server's ports 80 and 443.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/contentserver/hosts \
  -Djavax.net.ssl.trustStore=stubs/contentserver/contentserver.p12 -Djavax.net.ssl.trustStorePassword=contentserver \
  -cp "target/test-classes:target/classes:$(cat target/test.cp)" com.selraren.oni.host.Start "$@"
