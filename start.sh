#!/usr/bin/env bash
# Starts the bundle in Apache Felix with a gogo shell; its host is fetched by Maven into target/felix.
set -e
cd "$(dirname "$0")"
mvn -B -q package
f=$PWD/target/felix
mkdir -p "$f/bundle" "$f/load"
get() { IFS=: read -r g a v <<<"$1"; [ -e "$2/$a-$v.jar" ] || mvn -B -q dependency:copy -Dartifact="$1" -DoutputDirectory="$2"; }
get org.apache.felix:org.apache.felix.main:7.0.5 "$f"
get com.eclipsesource.jaxrs:publisher:5.3.1 "$f"
for b in org.apache.felix:org.apache.felix.scr:2.2.6 org.osgi:org.osgi.service.component:1.5.1 \
	org.osgi:org.osgi.util.function:1.2.0 org.osgi:org.osgi.util.promise:1.2.0 \
	org.apache.felix:org.apache.felix.configadmin:1.9.26 org.apache.felix:org.apache.felix.fileinstall:3.7.4 \
	org.apache.felix:org.apache.felix.http.jetty:4.1.14 org.apache.felix:org.apache.felix.http.servlet-api:1.2.0 \
	org.apache.felix:org.apache.felix.gogo.runtime:1.1.6 org.apache.felix:org.apache.felix.gogo.shell:1.1.4 \
	org.apache.felix:org.apache.felix.gogo.command:1.1.2 com.eclipsesource.jaxrs:jersey-all:2.22.2 \
	com.sun.activation:javax.activation:1.2.0 javax.xml.bind:jaxb-api:2.3.1 \
	javax.annotation:javax.annotation-api:1.3.2 org.slf4j:slf4j-api:1.7.36 org.slf4j:slf4j-simple:1.7.36; do
	get $b "$f/bundle"
done
cp target/jaxrsconnector-1.0.0.jar "$f/bundle/"
cd "$f"
exec java -Dorg.osgi.framework.storage.clean=onFirstInit -Dfelix.auto.deploy.action=install,start \
	-Dfelix.auto.start.2="file:$f/publisher-5.3.1.jar" -Dorg.osgi.framework.startlevel.beginning=2 \
	-Dfelix.fileinstall.dir="$f/load" -Dorg.osgi.service.http.port="${1:-8085}" -jar org.apache.felix.main-7.0.5.jar
